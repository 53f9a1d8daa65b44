/*
 * Turns a list of EventLog entries into list rows. Each row shows an icon chosen by action type, a
 * backup marker and the entry's text.
 */
package velvoza.vemus.com.velvoza;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LogAdapter extends BaseAdapter {

    private List<EventLog> logs;
    private LayoutInflater mInflater;

    public LogAdapter(List<EventLog> logs, Activity activity) {
        this.logs = logs;
        // The inflater comes from the Activity's system service.
        this.mInflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is also used as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View log_view = mInflater.inflate(R.layout.log_item, null);
        ImageView icon = log_view.findViewById(R.id.icon);
        ImageView backup_icon = log_view.findViewById(R.id.backup_icon);
        TextView txt_yazi = log_view.findViewById(R.id.yazi);

        // Types 0, 1 and 2 select the info, warning and repeat icons. Any other value keeps the
        // icon that the layout defines.
        switch (logs.get(position).getAction_type()) {

            case 0:
                icon.setImageResource(R.mipmap.log_info);
                break;
            case 1:
                icon.setImageResource(R.mipmap.log_warning);
                break;
            case 2:
                icon.setImageResource(R.mipmap.task_repeat);
                break;

        }

        // The backup marker stays visible unless check_backup is 1.
        if (logs.get(position).getCheck_backup() == 1){
            backup_icon.setVisibility(View.GONE);
        }

        txt_yazi.setText(logs.get(position).getTxt());

        return log_view;
    }
}
