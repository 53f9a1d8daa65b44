/*
 * Shows the locks of one zone in a grid and lets the user open, edit or delete each one. Lock rows
 * are loaded from DatabaseHelper by the getLocks and getSearchLocks tasks: each replaces the
 * shared locks list on a background thread, then builds a new LockAdapter on the UI thread. A tap
 * opens LockPageActivity for the lock. A long press opens a menu dialog that leads either to an
 * edit dialog or to a delete confirmation. After a successful change, the code sets the
 * "check_backup" preference to 0, reloads the grid and calls back into the hosting
 * ZonesPageActivity.
 */
package velvoza.vemus.com.velvoza;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

public class ZonesPageLockFragment extends Fragment {

    TextView txt_zone_name;
    RelativeLayout container_layout;
    GridView grd_locks;
    LockAdapter adapter;
    DatabaseHelper myDbHelper;
    List<Lock> locks = new ArrayList<>();
    Context ctx;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int update_zone_position;
    int gelen_zone_id;
    Zone zone;

    public ZonesPageLockFragment() {
        gelen_zone_id = 0;
        zone = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment must be created with a "ZoneID" argument; without a Bundle, getArguments()
        // returns null and this line throws. A value of 0 or below selects the "Other Locks" grid
        // instead of a named zone.
        gelen_zone_id = getArguments().getInt("ZoneID");

        View view = inflater.inflate(R.layout.locks_page, container, false);

        // Later code casts this context to ZonesPageActivity, so it must be that activity for save
        // and delete to work.
        ctx = view.getContext();

        myDbHelper = new DatabaseHelper(ctx);
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = preferences.edit();

        // The zone is looked up for every id, but its name is read only when the id is positive.
        zone = myDbHelper.getZoneByID(gelen_zone_id);
        txt_zone_name = (TextView) view.findViewById(R.id.txt_zone_name);

        if (gelen_zone_id > 0)
            txt_zone_name.setText(zone.getName());
        else
            txt_zone_name.setText("Other Locks");


        container_layout = (RelativeLayout) view.findViewById(R.id.container_layout);
        grd_locks = (GridView) view.findViewById(R.id.grd_locks);

        // The adapter stays null until this first load finishes, so reload() and search() do
        // nothing before then.
        new getLocks().execute();

        grd_locks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent locks_item = new Intent();
                locks_item.putExtra("LockID", ((Lock) parent.getItemAtPosition(position)).getId());
                locks_item.putExtra("Activity", "MainActivity");
                locks_item.setClass(ctx, LockPageActivity.class);
                startActivity(locks_item);
            }
        });

        grd_locks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {


                // The menu dialog only routes to the edit or delete flow, and it is dismissed as
                // soon as either one opens.
                final Dialog dialog = new Dialog(ctx, R.style.mydialogstyle);
                dialog.setContentView(R.layout.edit_lock_dialog);

                // These layout params are copied from the menu window and widened to full width.
                // They are applied after show(), here and for the edit dialog.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


                FlatButton btn_update_lock = (FlatButton) dialog.findViewById(R.id.btn_update_lock);
                FlatButton btn_delete_lock = (FlatButton) dialog.findViewById(R.id.btn_delete_lock);

                btn_update_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        final Dialog edit_dialog = new Dialog(ctx, R.style.mydialogstyle);
                        edit_dialog.setContentView(R.layout.add_lock_dialog);

                        TextView txt_title = (TextView) edit_dialog.findViewById(R.id.txt_title);


                        final EditText edt_name = (EditText) edit_dialog.findViewById(R.id.edt_lock_name);
                        final EditText edt_desc = (EditText) edit_dialog.findViewById(R.id.edt_lock_desc);

                        FlatButton btn_save = (FlatButton) edit_dialog.findViewById(R.id.btn_save);
                        FlatButton btn_cancel = (FlatButton) edit_dialog.findViewById(R.id.btn_cancel);

                        txt_title.setText("Edit Lock");
                        // The lock code is numeric, so it is shown as text and parsed back to an
                        // int on save.
                        edt_name.setText(String.valueOf(locks.get(position).getCode()));
                        edt_desc.setText(locks.get(position).getDescription());

                        List<Zone> zoneList = new ArrayList<>();
                        zoneList.addAll(myDbHelper.GetSpinnerZoneList());

                        final String[] arr_zone = new String[zoneList.size()];
                        final int[] arr_zone_id = new int[zoneList.size()];

                        // -1 means no zone is chosen. This field is shared by the preselection,
                        // the spinner listener and the save handler.
                        update_zone_position = -1;

                        // The two parallel arrays keep names and ids at the same index. For
                        // example, with zone ids [3, 5, 9] and a lock in zone 5,
                        // update_zone_position becomes 1 and the spinner shows the second name.
                        for (int i = 0; i < zoneList.size(); i++) {
                            arr_zone[i] = zoneList.get(i).getName();
                            arr_zone_id[i] = zoneList.get(i).getId();

                            if (zoneList.get(i).getId() == locks.get(position).getZone_id()) {
                                update_zone_position = i;
                            }

                        }

                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_dropdown_item, arr_zone);
                        final MaterialBetterSpinner materialDesignSpinner = (MaterialBetterSpinner) edit_dialog.findViewById(R.id.spinner);
                        materialDesignSpinner.setAdapter(arrayAdapter);

                        if (update_zone_position > -1) {
                            // The preselected name is set through post(), so it runs on the
                            // spinner's UI queue after the current pass rather than immediately.
                            materialDesignSpinner.post(new Runnable() {
                                public void run() {
                                    materialDesignSpinner.setText(arrayAdapter.getItem(update_zone_position).toString());
                                }
                            });
                        }

                        materialDesignSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // This position is the spinner row, not the grid position, which
                                // it hides here. It indexes arr_zone_id on save.
                                update_zone_position = position;
                            }
                        });


                        btn_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String str_code = edt_name.getText().toString();
                                String desc = edt_desc.getText().toString();

                                // Saving needs both a chosen zone and a non-empty code; otherwise
                                // the dialog stays open with no message. Integer.parseInt throws
                                // NumberFormatException for text such as "12a" or for values
                                // beyond int range.
                                if (update_zone_position > -1) {
                                    int zone_id = arr_zone_id[update_zone_position];

                                    if (!str_code.equals("")) {
                                        int code = Integer.parseInt(str_code);

                                        if (myDbHelper.UpdateLockByLockID(zone_id, code, desc, locks.get(position).getId())) {
                                            // Any successful edit or delete sets "check_backup" to
                                            // 0 through the shared editor.
                                            editor.putInt("check_backup", 0);
                                            editor.apply();
                                            new getLocks().execute();
                                            ((ZonesPageActivity) ctx).updateViewPageTitle();
                                            ((ZonesPageActivity) ctx).reloadZones();

                                            // The edit dialog closes only when the database update
                                            // reports success.
                                            edit_dialog.dismiss();
                                        }
                                    }
                                }


                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                edit_dialog.dismiss();
                            }
                        });

                        edit_dialog.show();
                        edit_dialog.getWindow().setAttributes(lp);
                        // The edit dialog is shown before the menu dialog is dismissed, so the
                        // user always sees one of them.
                        dialog.dismiss();
                    }
                });

                btn_delete_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SweetAlertDialog sDialog = new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE);
                        // The title joins code and description. For example, code 12 with
                        // description "Front" gives "12-Front Are you sure delete?".
                        sDialog.setTitleText(locks.get(position).getCode() + "-" + locks.get(position).getDescription() + " Are you sure delete?");
                        sDialog.setContentText("Won't be able to recover this zone!");
                        sDialog.setCancelText("No");
                        sDialog.showCancelButton(true);
                        sDialog.setConfirmText("Yes");
                        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                // The lock is read from locks at confirm time using the
                                // long-pressed grid position.
                                int lock_id = locks.get(position).getId();

                                if (myDbHelper.deleteLock(lock_id)) {

                                    editor.putInt("check_backup", 0);
                                    editor.apply();

                                    // The message is built before reload() starts the background
                                    // query that replaces locks.
                                    String msg = locks.get(position).getCode() + "-" + locks.get(position).getDescription();

                                    reload();
                                    ((ZonesPageActivity) ctx).updateViewPageTitle();

                                    // The same alert is turned into the success notice. Clearing
                                    // the confirm listener stops a second tap on OK from running
                                    // the delete again.
                                    sDialog.setTitleText("Deleted!");
                                    sDialog.setContentText(msg + " has been deleted!");
                                    sDialog.showCancelButton(false);
                                    sDialog.setConfirmText("OK");
                                    sDialog.setConfirmClickListener(null);
                                    sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                }
                            }
                        });
                        sDialog.show();


                        // Only the menu dialog closes here; the confirmation alert stays open.
                        dialog.dismiss();

                    }
                });

                dialog.show();
                dialog.getWindow().setAttributes(lp);


                // Returning true consumes the long press, so the item click listener does not also
                // open the lock page.
                return true;
            }
        });

        return view;
    }

    /**
     * Reloads the grid for the current zone, but only after the first load has created an adapter.
     */
    public void reload() {
        if (adapter != null) {
            new getLocks().execute();
        }
    }

    /**
     * Filters the grid by code within the current zone, under the same adapter guard as reload().
     */
    public void search(String code) {
        if (adapter != null) {
            new getSearchLocks().execute(code);
        }
    }


    /**
     * Runs a search query off the UI thread. A progress dialog is shown in onPreExecute and closed
     * once the new adapter is set.
     */
    private class getSearchLocks extends AsyncTask<String, Void, Void> {

        private final ProgressDialog dialog = new ProgressDialog(ctx);
        /**
         * Holds the search code from the last run of this task.
         */
        String code = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            this.dialog.setMessage("Please, place your phone near the NFC card");
            this.dialog.show();
        }

        protected Void doInBackground(String... params) {

            code = params[0];
            // Assigning the shared locks field here is what the long-press handlers read later by
            // position.
            locks = myDbHelper.GetSearchLockListByZoneID(code, gelen_zone_id);

            return null;
        }

        protected void onPostExecute(Void aValue) {

            super.onPostExecute(aValue);
            // A fresh adapter is built from the new list on each run instead of updating the old
            // one.
            adapter = new LockAdapter(locks, ctx);

            grd_locks.setAdapter(adapter);

            // The isShowing check avoids dismissing a dialog that is already closed.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

        }
    }

    /**
     * Loads every lock of gelen_zone_id. It is used for the first fill, by reload() and after an
     * edit is saved.
     */
    private class getLocks extends AsyncTask<Void, Void, Void> {

        private final ProgressDialog dialog = new ProgressDialog(ctx);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            this.dialog.setMessage("Please, place your phone near the NFC card");
            this.dialog.show();
        }

        protected Void doInBackground(Void... params) {

            // The whole list is replaced, so after this returns, positions in the grid match the
            // new locks list.
            locks = myDbHelper.GetLockListByZoneID(gelen_zone_id);

            return null;
        }

        protected void onPostExecute(Void aValue) {

            super.onPostExecute(aValue);

            // The new adapter is set only on the UI thread, after the list has been swapped.
            adapter = new LockAdapter(locks, ctx);

            grd_locks.setAdapter(adapter);

            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

        }
    }

}
