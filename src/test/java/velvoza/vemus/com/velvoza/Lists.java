package velvoza.vemus.com.velvoza;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the tabs and zone page tests do on the app's grids and its AlertDialogs (sort and search)
 * and zone spinner, on top of Phone.
 */
final class Lists {

    private Lists() {
    }

    /** Waits until the lists have loaded, i.e. no "please wait" progress dialog shows. */
    static void loaded(Phone phone) throws Exception {
        phone.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog instanceof ProgressDialog && dialog.isShowing())
                    return false;
            return true;
        });
    }

    /** The cell the grid shows at this position. */
    static View cell(Phone phone, String grid_id, int position) {
        AdapterView<?> grid = (AdapterView<?>) phone.find(grid_id);
        return grid.getAdapter().getView(position, null, (ViewGroup) grid);
    }

    /** The text of one view of each cell of the grid, in order. */
    static List<String> texts(Phone phone, String grid_id, String text_id) throws Exception {
        loaded(phone);
        AdapterView<?> grid = (AdapterView<?>) phone.find(grid_id);
        int id = phone.current().getResources().getIdentifier(text_id, "id", phone.current().getPackageName());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            out.add(((TextView) cell(phone, grid_id, i).findViewById(id)).getText().toString());
        return out;
    }

    /** Taps an item of the list on the AlertDialog on top (the sort dialog). */
    static void choose(Phone phone, String item) throws Exception {
        ListView list = ((AlertDialog) phone.dialog()).getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (item.equals(items.getItem(i).toString())) {
                list.performItemClick(items.getView(i, null, list), i, items.getItemId(i));
                phone.settle();
                loaded(phone);
                return;
            }
        throw new AssertionError("no item " + item + " on " + phone.screen());
    }

    /** Types into the field of the AlertDialog on top (the search dialog) and taps OK. */
    static void answer(Phone phone, String text) throws Exception {
        EditText field = editText(phone.dialog().getWindow().getDecorView());
        field.setText(text);
        phone.tapText("OK");
        loaded(phone);
    }

    /** Chooses a zone on the zone spinner of the edit-lock dialog, as a tap on the drop-down does. */
    static void pickZone(Phone phone, String name) {
        MaterialBetterSpinner spinner = (MaterialBetterSpinner) phone.find("spinner");
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        phone.settle();
        ListAdapter zones = spinner.getAdapter();
        for (int i = 0; i < zones.getCount(); i++)
            if (name.equals(zones.getItem(i))) {
                spinner.setText(name, false);
                spinner.getOnItemClickListener().onItemClick(null, spinner, i, i);
                spinner.dismissDropDown();
                phone.settle();
                return;
            }
        throw new AssertionError("no zone " + name + " on the spinner");
    }

    private static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
