/*
 * Shows a list of zones as checkboxes and keeps each CheckZone's check flag in step with its box.
 * getView inflates a row or reuses one, copies the stored flag and the zone name into the box,
 * then adds a listener that writes the user's toggles back into the same list. The caller
 * therefore reads the selections straight from the list it passed in.
 */
package velvoza.vemus.com.velvoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

public class CheckZoneAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the checkbox listeners change the caller's own CheckZone
     * objects.
     */
    private List<CheckZone> checkZones;
    Context context;

    public CheckZoneAdapter(List<CheckZone> zones, Context context) {
        this.checkZones = zones;
        this.context = context;
    }

    @Override
    public int getCount() {
        return checkZones.size();
    }

    @Override
    public Object getItem(int i) {
        return checkZones.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id points at a different zone once the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(final int position, View zone_view, ViewGroup viewGroup) {
        View view = zone_view;
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.check_zone_item, viewGroup, false);
        }

        CheckBox check_zone = (CheckBox) view.findViewById(R.id.check_zone);

        // A recycled view still holds the listener of its previous position
        check_zone.setOnCheckedChangeListener(null);

        if(checkZones.get(position).getCheck()){
            check_zone.setChecked(true);
        }
        else
            check_zone.setChecked(false);

        check_zone.setText(checkZones.get(position).getZone().getName());

        // Added only after setChecked above, so restoring the state cannot fire it; each bind
        // captures its own final position.
        check_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked){
                    checkZones.get(position).setCheck(true);
                }
                else
                    checkZones.get(position).setCheck(false);
            }
        });

        return view;

    }
}
