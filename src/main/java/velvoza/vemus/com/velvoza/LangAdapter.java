/*
 * Supplies spinner rows from a string array. The closed spinner uses the lang_item layout and the
 * open list uses lang_item_dropdown, and both put languages[i] into the view with id item1.
 */
package velvoza.vemus.com.velvoza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over a plain string array. The row count is the array length, and row i shows
 * languages[i].
 */
public class LangAdapter extends BaseAdapter {
    Context context;
    String[] languages;
    LayoutInflater inflter;

    public LangAdapter(Context applicationContext, String[] languages) {
        this.context = applicationContext;
        this.languages = languages;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the passed-in view is overwritten instead of
        // recycled.
        view = inflter.inflate(R.layout.lang_item, null);
        TextView names = (TextView) view.findViewById(R.id.item1);
        names.setText(languages[i]);
        return view;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflated against the parent without attaching, so the parent's layout params apply to
        // each dropdown row.
        View v = inflter.inflate(R.layout.lang_item_dropdown, parent, false);
        TextView tv = (TextView) v.findViewById(R.id.item1);
        tv.setText(languages[position]);
        return v;
    }
}
