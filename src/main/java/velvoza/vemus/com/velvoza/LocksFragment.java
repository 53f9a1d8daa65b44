/*
 * Shows the stored locks in a grid and lets the user open, edit or delete one. The getLocks and
 * getSearchLocks background tasks replace the shared locks list from DatabaseHelper, then rebuild
 * the grid adapter on the UI thread. The long-press handlers read that same list by grid position.
 * A tap opens LockPageActivity with the lock id. A long press opens a menu dialog; its edit and
 * delete paths write to the database, add a JSON log entry, set the check_backup preference to 0
 * and ask the host to refresh its zone, task and log views. The host must be a MainActivity,
 * because ctx is cast to it.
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
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LocksFragment extends Fragment {

    /**
     * Context of the inflated view; it builds both progress dialogs and is cast to MainActivity in
     * the edit and delete handlers.
     */
    Context ctx;
    GridView grd_locks;
    /**
     * Current lock rows. The background tasks replace the whole reference rather than changing it,
     * and the long-press handlers index it by grid position, so it has to match the adapter the
     * grid shows.
     */
    List<Lock> locks = new ArrayList<>();
    /**
     * Null until the first load finishes; reload and search do nothing before then.
     */
    LockAdapter adapter;
    DatabaseHelper myDbHelper;
    RelativeLayout container_layout;
    /**
     * Index into the zone arrays of the open edit dialog, or -1 for none. The preselection loop,
     * the spinner's click listener and the save button all share it.
     */
    int update_zone_position;
    /**
     * Used to write check_backup as 0 after each successful edit or delete.
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.locks_page, container, false);
        ctx = view.getContext();
        myDbHelper = new DatabaseHelper(ctx);
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        editor = preferences.edit();
        RelativeLayout task_area = view.findViewById(R.id.task_area);
        // The task area of the shared layout is hidden on this page.
        task_area.setVisibility(View.GONE);
        container_layout = view.findViewById(R.id.container_layout);
        grd_locks = view.findViewById(R.id.grd_locks);

        // The first load; its onPostExecute sets adapter, which lets reload and search run later.
        new getLocks().execute(0);

        grd_locks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent locks_item = new Intent();
                // The position indexes the list of the adapter the grid shows. A load replaces the
                // locks field before it sets the adapter built from it.
                locks_item.putExtra("LockID", ((Lock) parent.getItemAtPosition(position)).getId());
                locks_item.putExtra("Activity", "MainActivity");
                locks_item.setClass(ctx, LockPageActivity.class);
                startActivity(locks_item);
            }
        });

        grd_locks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press menu dialog. lp copies its window attributes and widens them to full
                // width, and the same lp is applied to the edit dialog too.
                final Dialog dialog = new Dialog(ctx, R.style.mydialogstyle);
                dialog.setContentView(R.layout.edit_lock_dialog);
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                FlatButton btn_update_lock = dialog.findViewById(R.id.btn_update_lock);
                FlatButton btn_delete_lock = dialog.findViewById(R.id.btn_delete_lock);

                btn_update_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog edit_dialog = new Dialog(ctx, R.style.mydialogstyle);
                        edit_dialog.setContentView(R.layout.add_lock_dialog);
                        TextView txt_title = edit_dialog.findViewById(R.id.txt_title);
                        final EditText edt_name = edit_dialog.findViewById(R.id.edt_lock_name);
                        final EditText edt_desc = edit_dialog.findViewById(R.id.edt_lock_desc);
                        FlatButton btn_save = edit_dialog.findViewById(R.id.btn_save);
                        FlatButton btn_cancel = edit_dialog.findViewById(R.id.btn_cancel);
                        txt_title.setText(getResources().getString(R.string.edit_lock));
                        // The numeric code is shown as text for editing and parsed back to an int
                        // on save.
                        edt_name.setText(String.valueOf(locks.get(position).getCode()));
                        edt_desc.setText(locks.get(position).getDescription());
                        List<Zone> zoneList = new ArrayList<>();
                        zoneList.addAll(myDbHelper.GetSpinnerZoneList());
                        final String[] arr_zone = new String[zoneList.size()];
                        final int[] arr_zone_id = new int[zoneList.size()];
                        // Reset for each edit dialog so a value from an earlier dialog is not
                        // reused.
                        update_zone_position = -1;

                        // Builds parallel name and id arrays and finds the lock's current zone.
                        // For example, zone ids [3, 7, 9] with the lock in zone 7 give
                        // update_zone_position 1. If no zone matches, it stays -1 and the spinner
                        // starts empty.
                        for (int i = 0; i < zoneList.size(); i++) {
                            arr_zone[i] = zoneList.get(i).getName();
                            arr_zone_id[i] = zoneList.get(i).getId();
                            if (zoneList.get(i).getId() == locks.get(position).getZone_id()) {
                                update_zone_position = i;
                            }
                        }

                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_dropdown_item, arr_zone);
                        final MaterialBetterSpinner materialDesignSpinner = edit_dialog.findViewById(R.id.spinner);

                        materialDesignSpinner.setAdapter(arrayAdapter);
                        if (update_zone_position > -1) {
                            // The text is set in a posted Runnable, so it runs after this click
                            // handler returns. The spinner only shows the name; the chosen index
                            // is kept in update_zone_position.
                            materialDesignSpinner.post(new Runnable() {
                                public void run() {
                                    materialDesignSpinner.setText(arrayAdapter.getItem(update_zone_position).toString());
                                }
                            });
                        }

                        materialDesignSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // This position indexes arr_zone, which lines up with arr_zone_id
                                // by index.
                                update_zone_position = position;
                            }
                        });

                        btn_save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String str_code = edt_name.getText().toString();
                                String desc = edt_desc.getText().toString();

                                // Saving needs both a zone and a non-empty code. Otherwise an
                                // error alert is shown and the edit dialog stays open.
                                if (update_zone_position > -1 && !str_code.equals("")) {

                                    int zone_id = arr_zone_id[update_zone_position];
                                    int code = Integer.parseInt(str_code);
                                    // A false result is reported to the user as the code already
                                    // being registered.
                                    boolean result = myDbHelper.UpdateLockByLockID(zone_id, code, desc, locks.get(position).getId());

                                    if (result) {

                                        // The log is built before the reload below replaces locks,
                                        // while locks.get(position) still holds the row as first
                                        // loaded. The entry therefore records the code and
                                        // description from before the edit.
                                        JSONObject obj_log = new JSONObject();
                                        try {
                                            obj_log.put("Code", locks.get(position).getCode());
                                            obj_log.put("Description", locks.get(position).getDescription());
                                            obj_log.put("Date", Methods.getDatetimeNow());
                                        } catch (JSONException e) {
                                            Log.e("JSON", "Not create json object", e);
                                        }
                                        String json_log = obj_log.toString();
                                        myDbHelper.AddLog(LogTypes.UPDATE_LOCK, json_log);

                                        // Refreshes this grid and the host's zone and task views,
                                        // marks check_backup as 0, then refreshes the host's
                                        // last-log view before closing.
                                        new getLocks().execute(0);
                                        ((MainActivity) ctx).reloadZone();
                                        ((MainActivity) ctx).reloadTask();
                                        editor.putInt("check_backup", 0);
                                        editor.apply();
                                        ((MainActivity) ctx).reloadLastLog();
                                        edit_dialog.dismiss();
                                    } else {

                                        Methods.ShowSweetAlertDialog(getResources().getString(R.string.error), getResources().getString(R.string.this_name_has_a_lock_already_registered), ctx);

                                    }
                                } else {

                                    Methods.ShowSweetAlertDialog(getResources().getString(R.string.error), getResources().getString(R.string.zone_or_lock_number_can_not_empty), ctx);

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
                        // Window attributes are applied after show, in the same order as for the
                        // menu dialog.
                        edit_dialog.getWindow().setAttributes(lp);
                        dialog.dismiss();
                    }
                });

                btn_delete_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final SweetAlertDialog sDialog = new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE);
                        sDialog.setTitleText(getResources().getString(R.string.delete_lock));
                        // The confirmation text is code-description followed by the localized
                        // question.
                        sDialog.setContentText(locks.get(position).getCode() + "-" + locks.get(position).getDescription() + " " + getResources().getString(R.string.deleting_are_you_sure));
                        sDialog.setCancelText(getResources().getString(R.string.no));
                        sDialog.showCancelButton(true);
                        sDialog.setConfirmText(getResources().getString(R.string.yes));
                        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Reads the row at the long-pressed position from the current
                                // locks list.
                                int lock_id = locks.get(position).getId();
                                boolean result = myDbHelper.deleteLock(lock_id);
                                if (result) {
                                    // The message is captured before reload() below, which starts
                                    // a task that replaces locks.
                                    String msg = locks.get(position).getCode() + "-" + locks.get(position).getDescription();

                                    JSONObject obj_log = new JSONObject();
                                    try {
                                        obj_log.put("Code", locks.get(position).getCode());
                                        obj_log.put("Description", locks.get(position).getDescription());
                                        obj_log.put("Date", Methods.getDatetimeNow());
                                    } catch (JSONException e) {
                                        Log.e("JSON", "Not create json object", e);
                                    }
                                    String json_log = obj_log.toString();
                                    myDbHelper.AddLog(LogTypes.DELETE_LOCK, json_log);
                                    editor.putInt("check_backup", 0);
                                    editor.apply();
                                    ((MainActivity) ctx).reloadLastLog();

                                    // Reload is asynchronous. The counts shown in the page titles
                                    // are read from myDbHelper rather than from locks.
                                    reload();
                                    ((MainActivity) ctx).reloadZone();
                                    ((MainActivity) ctx).reloadTask();
                                    ((MainActivity) ctx).changeViewPageTitle(1, myDbHelper.GetLockCount(), "LOCKS");
                                    ((MainActivity) ctx).changeViewPageTitle(2, myDbHelper.GetTaskCount(), "TASKS");

                                    // The same dialog turns into a success notice: no cancel
                                    // button, an OK button with no listener, and the success alert
                                    // type. On a false result the warning dialog stays as it is.
                                    sDialog.setContentText(msg + " " + getResources().getString(R.string.has_been_deleted));
                                    sDialog.showCancelButton(false);
                                    sDialog.setConfirmText(getResources().getString(R.string.ok));
                                    sDialog.setConfirmClickListener(null);
                                    sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                }
                            }
                        });
                        sDialog.show();
                        dialog.dismiss();
                    }
                });

                dialog.show();
                dialog.getWindow().setAttributes(lp);

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        return view;
    }

    /**
     * Reloads only after the first load has set adapter, and always repeats the unfiltered load.
     */
    public void reload() {
        if (adapter != null) {
            new getLocks().execute(0);
        }
    }

    /**
     * Uses the same guard as reload; the code string is passed on to GetSearchLockList.
     */
    public void search(String code) {
        if (adapter != null) {
            new getSearchLocks().execute(code);
        }
    }

    /**
     * Runs without the adapter guard; the type goes to getLocks, where 0 means the full list.
     */
    public void filtre_list(int lst_type) {
        new getLocks().execute(lst_type);
    }

    /**
     * Search version of getLocks: it shows the same progress dialog and rebuilds the adapter the
     * same way, but takes its list from GetSearchLockList.
     */
    private class getSearchLocks extends AsyncTask<String, Void, Void> {

        /**
         * Created when the task object is built, which each caller here does on the UI thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(ctx);
        String code = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(ctx.getResources().getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            code = params[0];
            // Runs off the UI thread and replaces the shared locks reference. The grid keeps its
            // old adapter until onPostExecute.
            locks = myDbHelper.GetSearchLockList(code);
            return null;
        }

        @Override
        protected void onPostExecute(Void aValue) {
            super.onPostExecute(aValue);
            // A new adapter over the new list keeps grid positions in line with locks.
            adapter = new LockAdapter(locks, ctx);
            grd_locks.setAdapter(adapter);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Loads all locks or a filtered list in the background while a progress dialog is shown.
     */
    private class getLocks extends AsyncTask<Integer, Void, Void> {

        private final ProgressDialog dialog = new ProgressDialog(ctx);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(ctx.getResources().getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int list_type = params[0];

            // 0 loads every lock, any other value is a filter type
            if (list_type == 0) {
                locks = myDbHelper.GetLockList();
            } else {
                locks = myDbHelper.GetLockFiltreList(list_type);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aValue) {
            super.onPostExecute(aValue);
            adapter = new LockAdapter(locks, ctx);
            grd_locks.setAdapter(adapter);
            // Dismissed only if the dialog is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

}
