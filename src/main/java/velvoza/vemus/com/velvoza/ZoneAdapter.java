/*
 * Binds a list of Zone records to grid cells. Each cell shows the zone name, shortened when it is
 * long, plus a lock count and a task count, each shown in its own area only when it is above zero.
 * The adapter reads the list it was given on every call, so edits to that list appear after
 * notifyDataSetChanged.
 */
package velvoza.vemus.com.velvoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ZoneAdapter extends BaseAdapter
{
    Context context;
    private List<Zone> zones;

    public ZoneAdapter(List<Zone> zones, Context context)
    {
        this.zones = zones;
        this.context = context;
    }

    public int getCount()
    {
        return zones.size();
    }

    public Object getItem(int position)
    {
        return zones.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View zone_view = convertView;

        // Recycled cells keep their old state, which is why each area's visibility below is set in
        // both branches.
        if (convertView == null)
        {
            zone_view = LayoutInflater.from(context).inflate(R.layout.zone_item, parent, false);
        }

        TextView txt_name = (TextView) zone_view.findViewById(R.id.txt_zone_name);

        // Names longer than 11 characters are cut to their first 7 plus "...", so "Warehouse
        // North" (15) shows as "Warehou...", while a name of exactly 11 characters shows whole.
        if (zones.get(position).getName().length() > 11)
        {
            txt_name.setText(zones.get(position).getName().substring(0, 7) + "...");
        }
        else
        {
            txt_name.setText(zones.get(position).getName());
        }

        // With a lock count of 3 the area shows "(3)".
        if (zones.get(position).getLock_count() > 0)
        {
            RelativeLayout lock_area = (RelativeLayout) zone_view.findViewById(R.id.lock_area);
            lock_area.setVisibility(View.VISIBLE);
            TextView txt_lock_count = (TextView) zone_view.findViewById(R.id.txt_lock_count);
            txt_lock_count.setText("(" + zones.get(position).getLock_count() + ")");
        }
        else
        {
            RelativeLayout lock_area = (RelativeLayout) zone_view.findViewById(R.id.lock_area);
            // INVISIBLE, unlike GONE, keeps the area's space in the layout; the old count text
            // stays in the view but is hidden.
            lock_area.setVisibility(View.INVISIBLE);
        }

        if (zones.get(position).getTask_count() > 0)
        {
            RelativeLayout task_area = (RelativeLayout) zone_view.findViewById(R.id.task_area);
            task_area.setVisibility(View.VISIBLE);
            TextView txt_task_count = (TextView) zone_view.findViewById(R.id.txt_task_count);
            txt_task_count.setText("(" + zones.get(position).getTask_count() + ")");
        }
        else
        {
            RelativeLayout task_area = (RelativeLayout) zone_view.findViewById(R.id.task_area);
            // Same rule as the lock area: a zero count hides the area but keeps its space.
            task_area.setVisibility(View.INVISIBLE);
        }

        return zone_view;
    }
}
