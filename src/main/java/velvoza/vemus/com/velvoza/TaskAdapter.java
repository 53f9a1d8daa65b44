/*
 * Binds a list of Lock records to the cells of the task grid. Each cell shows an image chosen by
 * the record's action type, an icon that is shown only when the record's code repeat flag is set,
 * a "code - description" caption and the zone name. The adapter keeps the list it is given and
 * reads it on every call, so changes to that list show once the grid is told to refresh.
 */
package velvoza.vemus.com.velvoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TaskAdapter extends BaseAdapter
{
    Context context;
    /**
     * Held by reference, not copied, so the caller and the adapter share one list.
     */
    private List<Lock> locks;

    public TaskAdapter(List<Lock> locks, Context context)
    {
        this.locks = locks;
        this.context = context;
    }

    public int getCount()
    {
        return locks.size();
    }

    public Object getItem(int position)
    {
        return locks.get(position);
    }

    public long getItemId(int position)
    {
        // Ids are just positions, so an id changes whenever the list order changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View task_view = convertView;

        // A recycled cell is used as it is; every view below is set on each call, so nothing from
        // the row shown before stays on screen.
        if (convertView == null)
        {
            task_view = LayoutInflater.from(context).inflate(R.layout.task_item, parent, false);
        }

        TextView txt_name = (TextView) task_view.findViewById(R.id.txt_lock_name);
        TextView txt_zone_name = (TextView) task_view.findViewById(R.id.txt_zone_name);
        ImageView img_task = (ImageView) task_view.findViewById(R.id.img_task);
        ImageView icon_task = (ImageView) task_view.findViewById(R.id.icon_task);

        // Action types with no case of their own fall back to the same image as type 2.
        switch (locks.get(position).getAction_type())
        {
            case 2:
                img_task.setImageResource(R.mipmap.task_open_lock);
                break;

            case 3:
                img_task.setImageResource(R.mipmap.task_master_change);
                break;

            case 5:
                img_task.setImageResource(R.mipmap.task_user_change);
                break;

            case 6:
                img_task.setImageResource(R.mipmap.task_write_settings);
                break;

            case 10:
                img_task.setImageResource(R.mipmap.task_factory);
                break;

            default:
                img_task.setImageResource(R.mipmap.task_open_lock);
                break;
        }

        // Both branches set visibility because a recycled cell may still have the icon shown from
        // its previous row.
        if (locks.get(position).getCode_repeat())
        {
            icon_task.setVisibility(View.VISIBLE);
        }
        else
        {
            icon_task.setVisibility(View.GONE);
        }

        // The caption joins the two values with " - ", so code 12 with description Door reads "12
        // - Door".
        txt_name.setText(locks.get(position).getCode() + " - " + locks.get(position).getDescription());
        txt_zone_name.setText(locks.get(position).getZone_name());

        return task_view;
    }
}
