/*
 * List adapter over a List of Lock objects. Each row shows "code - description" and the zone name,
 * plus a task icon chosen from the lock's action type. Item ids are list positions.
 */
package velvoza.vemus.com.velvoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class LockAdapter extends BaseAdapter {

    Context context;
    private List<Lock> locks;

    public LockAdapter(List<Lock> locks, Context context) {
        this.locks = locks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return locks.size();
    }

    @Override
    public Object getItem(int position) {
        return locks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not any id carried by the Lock itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View lock_view = convertView;
        // A recycled row is reused when one is given. Because of that, every branch of the switch
        // below must set task_area's visibility again, or a hidden or shown state would carry over
        // from another lock.
        if (convertView == null) {
            lock_view = LayoutInflater.from(context).inflate(R.layout.lock_item, parent, false);
        }
        TextView txt_name = (TextView) lock_view.findViewById(R.id.txt_lock_name);
        TextView txt_zone_name = (TextView) lock_view.findViewById(R.id.txt_zone_name);
        ImageView icon_task = (ImageView) lock_view.findViewById(R.id.icon_task);
        // For example, code 12 with description Door shows as "12 - Door".
        txt_name.setText(locks.get(position).getCode() + " - " +locks.get(position).getDescription());
        txt_zone_name.setText(locks.get(position).getZone_name());
        int action_type = locks.get(position).getAction_type();
        RelativeLayout task_area = (RelativeLayout) lock_view.findViewById(R.id.task_area);
        // Action types 2, 3, 5, 6 and 10 each get their own icon and show the task area. Type 0
        // and any other value make it INVISIBLE, so the row keeps the same space either way.
        switch (action_type){
            case 2: icon_task.setImageResource(R.mipmap.task_open_lock); task_area.setVisibility(View.VISIBLE);break;
            case 3: icon_task.setImageResource(R.mipmap.task_master_change); task_area.setVisibility(View.VISIBLE);break;
            case 5: icon_task.setImageResource(R.mipmap.task_user_change); task_area.setVisibility(View.VISIBLE);break;
            case 6: icon_task.setImageResource(R.mipmap.task_write_settings); task_area.setVisibility(View.VISIBLE);break;
            case 10: icon_task.setImageResource(R.mipmap.task_factory); task_area.setVisibility(View.VISIBLE);break;
            case 0: task_area.setVisibility(View.INVISIBLE);break;
            default: task_area.setVisibility(View.INVISIBLE); break;
        }
        return lock_view;
    }
}
