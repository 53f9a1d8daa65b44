/*
 * Shows the zones in a grid and lets the user add, rename and delete them. onCreateView starts a
 * GetZones load, which reads the full or a filtered zone list from DatabaseHelper in the
 * background and then puts a new ZoneAdapter onto the grid. Tapping a cell opens
 * ZonesPageActivity. A long press on a zone whose id is above zero opens a menu; its rename and
 * delete paths write to the database, add a log entry, set the check_backup preference to 0 and
 * ask the hosting MainActivity to refresh its other pages. The add button writes a new zone and
 * appends it to the shown list.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZonesFragment extends Fragment
{
    DatabaseHelper myDbHelper;
    Context ctx;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    RelativeLayout container_layout;
    ZoneAdapter adapter;
    ImageView btn_add_zone;
    GridView grd_zones;

    /**
     * Shared by the adapter and every dialog listener. Each GetZones load replaces it with a new
     * list from a background thread, and AddZone appends to it.
     */
    List<Zone> zones = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.zones_page, container, false);

        // The dialogs below cast ctx to MainActivity, so they need this context to be a
        // MainActivity instance.
        ctx = view.getContext();

        myDbHelper = new DatabaseHelper(ctx);

        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // One editor is kept for the fragment's whole life and is used by both the rename and the
        // delete paths to write check_backup.
        editor = preferences.edit();

        container_layout = (RelativeLayout) view.findViewById(R.id.container_layout);
        grd_zones = (GridView) view.findViewById(R.id.grd_zones);
        btn_add_zone = (ImageView) view.findViewById(R.id.btn_add_zone);

        // List type 0 asks GetZones for the full, unfiltered list.
        new GetZones().execute(0);

        grd_zones.setOnItemClickListener(new GridView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent zone_item = new Intent();
                // Uses the zone of the adapter the grid shows, as a load under way may have
                // replaced the zones field already.
                zone_item.putExtra("ZoneID", ((Zone) parent.getItemAtPosition(position)).getId());
                zone_item.putExtra("Activity", "MainActivity");
                zone_item.setClass(ctx, ZonesPageActivity.class);
                startActivity(zone_item);
            }
        });

        grd_zones.setOnItemLongClickListener(new GridView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, final int position, long id)
            {
                // Zones whose id is 0 or below get no menu, but the press is still consumed by the
                // return true at the end, so no tap follows it.
                if (zones.get(position).getId() > 0)
                {
                    final Dialog dialog = new Dialog(ctx, R.style.mydialogstyle);
                    dialog.setContentView(R.layout.edit_zone_dialog);

                    // These width-matching params are applied after show() to this menu and,
                    // later, to the rename dialog as well.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    FlatButton btn_rename_zone = (FlatButton) dialog.findViewById(R.id.btn_rename_zone);
                    FlatButton btn_delete_zone = (FlatButton) dialog.findViewById(R.id.btn_delete_zone);

                    btn_rename_zone.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            final Dialog rename_dialog = new Dialog(ctx, R.style.mydialogstyle);
                            rename_dialog.setContentView(R.layout.add_zone_dialog);

                            TextView txt_title = (TextView) rename_dialog.findViewById(R.id.txt_title);
                            final EditText edt_zone_name = (EditText) rename_dialog.findViewById(R.id.edt_zone_name);
                            // The add-zone layout is reused for renaming; its title, prefilled
                            // text and button label are switched to the edit wording.
                            FlatButton btn_add_zone = (FlatButton) rename_dialog.findViewById(R.id.btn_add_zone);
                            txt_title.setText(getResources().getString(R.string.edit_zone));
                            edt_zone_name.setText(zones.get(position).getName());
                            btn_add_zone.setText(getResources().getString(R.string.update));

                            btn_add_zone.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    String new_name = edt_zone_name.getText().toString();

                                    // An empty name is refused before the database is touched; a
                                    // name made only of spaces still passes this check.
                                    if (!new_name.equals(""))
                                    {
                                        // When ChangeZoneName returns false, the error shown says
                                        // the name is already in use.
                                        Boolean sonuc = myDbHelper.ChangeZoneName(new_name, zones.get(position).getId());
                                        if(sonuc)
                                        {
                                            // The log holds the old and the new name; the old one
                                            // is read here, before the in-memory zone is renamed
                                            // below. If a put fails, the partly filled object is
                                            // logged anyway.
                                            JSONObject obj_log = new JSONObject();

                                            try
                                            {
                                                obj_log.put("OldZone", zones.get(position).getName());
                                                obj_log.put("NewZone", new_name);
                                                obj_log.put("Date", Methods.getDatetimeNow());
                                            }
                                            catch (JSONException e)
                                            {
                                                Log.e("JSON", "Not create json object", e);
                                            }

                                            String json_log = obj_log.toString();
                                            myDbHelper.AddLog(LogTypes.UPDATE_ZONE, json_log);

                                            // Setting check_backup to 0 follows every rename and
                                            // delete here.
                                            editor.putInt("check_backup",0);
                                            editor.apply();

                                            ((MainActivity) ctx).reloadLastLog();

                                            // The in-memory zone is renamed and the adapter
                                            // notified instead of reloading, so the grid updates
                                            // without a database read; the task grid shows zone
                                            // names, so MainActivity then reloads its lock and
                                            // task pages.
                                            zones.get(position).setName(new_name);
                                            adapter.notifyDataSetChanged();
                                            ((MainActivity)ctx).reloadLock();
                                            ((MainActivity)ctx).reloadTask();
                                            rename_dialog.dismiss();
                                        }
                                        else
                                        {
                                            Methods.ShowSweetAlertDialog(getResources().getString(R.string.error), "This name has a zone already registered.", ctx);
                                        }
                                    }
                                    else
                                    {
                                        Methods.ShowSweetAlertDialog(getResources().getString(R.string.error), getResources().getString(R.string.zone_name_can_not_empty), ctx);
                                    }
                                }
                            });

                            rename_dialog.show();
                            rename_dialog.getWindow().setAttributes(lp);
                            // The menu closes once the rename dialog is up; the rename handlers go
                            // on using the position captured from the long press.
                            dialog.dismiss();
                        }
                    });

                    btn_delete_zone.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // The delete asks for confirmation first; nothing changes in the
                            // database until Yes is pressed.
                            final SweetAlertDialog sDialog = new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE);
                            sDialog.setTitleText(getResources().getString(R.string.delete_zone));
                            sDialog.setContentText(zones.get(position).getName() + " " + getResources().getString(R.string.deleting_are_you_sure));
                            sDialog.setCancelText(getResources().getString(R.string.no));
                            sDialog.showCancelButton(true);
                            sDialog.setConfirmText(getResources().getString(R.string.yes));

                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                            {
                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                {
                                    // The id and name come from zones at the long-pressed
                                    // position; the name is saved in zone_name before reload()
                                    // starts replacing the list, so it can be used in the success
                                    // text.
                                    int zone_id = zones.get(position).getId();

                                    // If deleteZone returns false, nothing else runs and the
                                    // warning stays open as it was.
                                    if (myDbHelper.deleteZone(zone_id))
                                    {
                                        String zone_name = zones.get(position).getName();

                                        JSONObject obj_log = new JSONObject();

                                        try
                                        {
                                            obj_log.put("Zone", zones.get(position).getName());
                                            obj_log.put("Date", Methods.getDatetimeNow());
                                        }
                                        catch (JSONException e)
                                        {
                                            Log.e("JSON", "Not create json object", e);
                                        }

                                        String json_log = obj_log.toString();
                                        myDbHelper.AddLog(LogTypes.DELETE_ZONE, json_log);

                                        editor.putInt("check_backup",0);
                                        editor.apply();

                                        ((MainActivity) ctx).reloadLastLog();

                                        // reload() starts a fresh full-list load, which ends with
                                        // a new adapter. The page title count is read from the
                                        // database, not from zones, because zones may still hold
                                        // the old list at this point.
                                        reload();
                                        ((MainActivity)ctx).reloadLock();
                                        ((MainActivity)ctx).reloadTask();

                                        ((MainActivity)ctx).changeViewPageTitle(0, myDbHelper.GetZoneCount(), "ZONES");

                                        // The same alert is turned into a success message.
                                        // Clearing the confirm listener stops the OK press from
                                        // running the delete again.
                                        sDialog.setContentText(zone_name + " " + getResources().getString(R.string.has_been_deleted));
                                        sDialog.showCancelButton(false);
                                        sDialog.setConfirmText(getResources().getString(R.string.ok));
                                        sDialog.setConfirmClickListener(null);
                                        sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    }
                                }
                            });

                            sDialog.show();
                            // The menu is dismissed right after the warning is shown, so only the
                            // warning stays on screen.
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                }

                // Returning true consumes the long press for every cell, including those that get
                // no menu.
                return true;
            }
        });

        btn_add_zone.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(view.getContext(), R.style.mydialogstyle);
                dialog.setContentView(R.layout.add_zone_dialog);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                FlatButton btn_add_zone = (FlatButton) dialog.findViewById(R.id.btn_add_zone);

                btn_add_zone.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        EditText edt_zone_name = (EditText) dialog.findViewById(R.id.edt_zone_name);

                        String zone_name = edt_zone_name.getText().toString();

                        // An empty name shows an error and leaves the dialog open so it can be
                        // corrected.
                        if (!zone_name.equals(""))
                        {
                            Zone zone = new Zone();
                            zone.setName(zone_name);

                            // DatabaseHelper answers with a JSON object holding result, id and
                            // description.
                            JSONObject json = myDbHelper.AddZone(zone);

                            // These are defaults for a failed read: the keys are read in order, so
                            // a missing key stops the reads there and leaves the later values as
                            // set here.
                            Boolean sonuc = false;
                            int zone_id = 0;
                            String desc = "";

                            try
                            {
                                sonuc = json.getBoolean("result");
                                zone_id = Integer.parseInt(json.getString("id"));
                                desc = json.getString("description");
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            // On success the zone gets its database id and zero counts, so its
                            // cell hides both count areas.
                            if (sonuc)
                            {
                                zone.setId(zone_id);
                                zone.setLock_count(0);
                                zone.setTask_count(0);
                                // The zone is appended to the shown list instead of reloading, and
                                // the title count is then taken from zones.size().
                                AddZone(zone);
                                ((MainActivity)ctx).changeViewPageTitle(0, zones.size(), "ZONES");
                                dialog.dismiss();
                            }
                            else
                            {
                                // desc is the description returned by AddZone, or empty if reading
                                // stopped before that key.
                                Methods.ShowSweetAlertDialog(getResources().getString(R.string.error), desc, ctx);
                            }
                        }
                        else
                        {
                            Methods.ShowSweetAlertDialog(getResources().getString(R.string.error), getResources().getString(R.string.zone_name_can_not_empty), ctx);
                        }
                    }
                });

                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });

        return view;
    }

    public void reload()
    {
        if(adapter != null)
        {
            // Loads the full list. The adapter stays null until the first load ends, so a call
            // made before then does nothing.
            new GetZones().execute(0);
        }
    }

    public void filtre_list(int lst_type)
    {
        // Runs a load with any list type, 0 included, and unlike reload() it doesn't wait for a
        // first load to finish.
        new GetZones().execute(lst_type);
    }

    public void AddZone(Zone zone)
    {
        // Before the first load ends there is no adapter, and the zone is not added; the list that
        // load brings comes from the database.
        if(adapter != null)
        {
            zones.add(zone);
            adapter.notifyDataSetChanged();
        }
    }

    private class GetZones extends AsyncTask<Integer, Void, Void>
    {
        /**
         * Built when the task is constructed, so ctx must already be set by onCreateView.
         */
        private final ProgressDialog dialog = new ProgressDialog(ctx);

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("Please, place your phone near the NFC card");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params)
        {
            // 0 selects the full list; any other value is passed on to GetZoneFiltreList.
            int list_type = params[0];

            if(list_type == 0)
            {
                zones = myDbHelper.GetZoneList();
            }
            else
            {
                zones = myDbHelper.GetZoneFiltreList(list_type);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result)
        {
            super.onPostExecute(result);

            // A new adapter is needed because the field now holds a new list object, which the old
            // adapter doesn't see.
            adapter = new ZoneAdapter(zones, ctx);
            grd_zones.setAdapter(adapter);

            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }
}
