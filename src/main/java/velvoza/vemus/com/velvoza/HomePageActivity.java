/*
 * Shows the home dashboard with zone, lock and task counts read from DatabaseHelper, plus a
 * right-hand drawer of zone and lock actions. onCreate applies the saved locale before inflating
 * the layout, binds every view, fills in the counts and profile details, and then wires all click
 * handlers. Each drawer action opens a dialog, writes zones, commands or deletions through
 * myDbHelper, adds a JSON log entry, writes 0 under check_backup, and refreshes the matching count
 * label. Navigation buttons only start other activities. onRestart rebuilds the screen so the
 * counts and profile are read again after returning from them.
 */
package velvoza.vemus.com.velvoza;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer actions share this activity's fields: the database helper, the preferences and their
 * single editor, and the two counters read by confirmation dialogs.
 */
public class HomePageActivity extends AppCompatActivity {

    /**
     * A single helper is created in onCreate and shared by every dialog and listener below. All
     * reads and writes in this file go through it.
     */
    DatabaseHelper myDbHelper;
    RelativeLayout btn_zones, btn_locks, btn_tasks;
    TextView txt_zone_count, txt_lock_count, txt_task_count, txt_copyright, menu_acc_name, menu_name_surname, menu_authority_level;
    ImageButton img_search, img_filtre, img_settings, img_menu;
    RelativeLayout drawer_right, edit_profile_area;
    CircleImageView profile_image;
    RelativeLayout btn_menu_add_zone, btn_menu_delete_zone, btn_menu_open_locks, btn_menu_delete_locks, btn_menu_master,
            btn_menu_factory, btn_menu_operation, btn_menu_logs;
    LinearLayout btn_menu_settings, btn_menu_info, btn_menu_logout;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolbar;
    /**
     * preferences supplies the locale, profile fields, check_master and check_permanent flags and
     * the stored master value. editor is created once from it and reused, with apply() called
     * after each change.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Kept as a field, not a local, because the anonymous confirm listener in the delete-locks
     * flow reads it after the click handler has reassigned it. A captured local would have to be
     * effectively final.
     */
    int lock_count = 0;
    /**
     * Same role as lock_count, for the cancel-tasks confirmation. It is reset and re-summed on
     * each click, so it never carries totals across dialogs.
     */
    int task_count = 0;

    /**
     * Order matters here. The locale must be set before setContentView, or the inflated layout
     * resolves strings in the previous locale. Views must be bound before counts and listeners use
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDbHelper = new DatabaseHelper(getApplicationContext());
        // Runs before any count is read, so the first values shown already come from the updated
        // database.
        myDbHelper.updateDB();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        Locale locale = null;
        // The preference is read up to three times. A missing value (default "") and "en" both
        // give the root locale, and "tr" gives Turkish.
        if (preferences.getString("locale", "").equals("") || preferences.getString("locale", "").equals("en"))
            locale = new Locale("");
        else if (preferences.getString("locale", "").equals("tr"))
            locale = new Locale("tr");
        // Both the JVM default locale and the base context's resource configuration are changed.
        // String lookups through getResources() in this activity then use the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Inflation happens only after the configuration update above, so the layout's text is
        // already localised.
        setContentView(R.layout.activity_homepage);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_homepage);
        drawer_right = (RelativeLayout) findViewById(R.id.drawer_right);
        img_search = (ImageButton) findViewById(R.id.img_search);
        // Search and filter are hidden on this screen. The same toolbar buttons are still looked
        // up, so the layout must contain them.
        img_search.setVisibility(View.GONE);
        img_filtre = (ImageButton) findViewById(R.id.img_filtre);
        img_filtre.setVisibility(View.GONE);
        img_settings = (ImageButton) findViewById(R.id.img_settings);
        img_menu = (ImageButton) findViewById(R.id.img_menu);
        edit_profile_area = (RelativeLayout) findViewById(R.id.edit_profile_area);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        btn_menu_add_zone = (RelativeLayout) findViewById(R.id.btn_menu_add_zone);
        btn_menu_delete_zone = (RelativeLayout) findViewById(R.id.btn_menu_delete_zone);
        btn_menu_open_locks = (RelativeLayout) findViewById(R.id.btn_menu_open_locks);
        btn_menu_delete_locks = (RelativeLayout) findViewById(R.id.btn_menu_delete_locks);
        btn_menu_master = (RelativeLayout) findViewById(R.id.btn_menu_master);
        btn_menu_factory = (RelativeLayout) findViewById(R.id.btn_menu_factory);
        btn_menu_operation = (RelativeLayout) findViewById(R.id.btn_menu_operation);
        btn_menu_logs = (RelativeLayout) findViewById(R.id.btn_menu_logs);
        btn_menu_settings = (LinearLayout) findViewById(R.id.btn_menu_settings);
        btn_menu_info = (LinearLayout) findViewById(R.id.btn_menu_info);
        btn_menu_logout = (LinearLayout) findViewById(R.id.btn_menu_logout);
        btn_zones = (RelativeLayout) findViewById(R.id.btn_zones);
        txt_zone_count = (TextView) findViewById(R.id.txt_zone_count);
        btn_locks = (RelativeLayout) findViewById(R.id.btn_locks);
        txt_lock_count = (TextView) findViewById(R.id.txt_lock_count);
        btn_tasks = (RelativeLayout) findViewById(R.id.btn_tasks);
        txt_task_count = (TextView) findViewById(R.id.txt_task_count);
        txt_copyright = (TextView) findViewById(R.id.txt_copyright);
        menu_acc_name = (TextView) findViewById(R.id.menu_acc_name);
        menu_name_surname = (TextView) findViewById(R.id.menu_name_surname);
        menu_authority_level = (TextView) findViewById(R.id.menu_authority_level);
        //Its update and get from db zone count, lock count, task count
        txt_zone_count.setText("(" + myDbHelper.GetZoneCount() + ")");
        // The labels are filled once here. Every action below that changes zones, locks or tasks
        // must re-set the matching label itself, because nothing observes the database.
        txt_lock_count.setText("(" + myDbHelper.GetLockCount() + ")");
        txt_task_count.setText("(" + myDbHelper.GetTaskCount() + ")");
        //Its update and get from shared preferences profile settings and account name
        txt_copyright.setText(preferences.getString("AccountName", ""));
        menu_acc_name.setText(preferences.getString("AccountName", ""));
        menu_name_surname.setText(preferences.getString("NameSurname", ""));
        // A missing AuthorityLevel preference is passed as -1. Methods.getAuthorityLevel decides
        // the text shown for that value.
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel", -1)));
        // The profile picture is stored as a Base64 string under UserImgBase64 and decoded on
        // every creation. A missing key passes "".
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64", "")));
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Raising the right drawer above its siblings and requesting a new layout keeps it drawn
        // on top of the dashboard content when it opens.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();

        // The toolbar settings icon and the drawer's settings row (further down) open the same
        // GeneralSettingsActivity.
        img_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent general_settings = new Intent();
                general_settings.setClass(HomePageActivity.this, GeneralSettingsActivity.class);
                startActivity(general_settings);

            }
        });
        // The menu icon toggles the right drawer: it closes if open and opens otherwise.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(drawer_right)) {
                    mDrawerLayout.closeDrawer(drawer_right);
                } else if (!mDrawerLayout.isDrawerOpen(drawer_right)) {
                    mDrawerLayout.openDrawer(drawer_right);
                }
            }
        });

        // Tapping the profile header in the drawer opens the profile editor. Changes made there
        // are picked up when onRestart rebuilds this screen.
        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile_settings = new Intent();
                profile_settings.setClass(HomePageActivity.this, ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });

        // The three dashboard tiles all open MainActivity and differ only in the pos extra passed
        // through changeActivty: 0 for zones, 1 for locks, 2 for tasks.
        btn_zones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActivty(0);
            }
        });
        btn_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActivty(1);
            }
        });
        btn_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeActivty(2);

            }
        });

        // Opens a dialog for creating a zone. The zone is saved only when the name is non-empty
        // and AddZone reports success.
        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new Dialog, so the text field starts empty every time.
                final Dialog dialog = new Dialog(HomePageActivity.this, R.style.mydialogstyle);
                dialog.setContentView(R.layout.add_zone_dialog);
                // The window attributes are copied now, with width set to full screen and height
                // to fit content. They are applied only after show(), at the end of this handler.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                FlatButton btn_add_zone = (FlatButton) dialog.findViewById(R.id.btn_add_zone);
                btn_add_zone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is looked up inside the click, so the text is read at the
                        // moment of pressing add, not when the dialog opened.
                        EditText edt_zone_name = (EditText) dialog.findViewById(R.id.edt_zone_name);
                        String zone_name = edt_zone_name.getText().toString();
                        // An empty name never reaches the database and shows the
                        // zone_name_can_not_empty alert instead. A name of only spaces is not
                        // empty and is passed on.
                        if (!zone_name.equals("")) {
                            Zone zone = new Zone();
                            zone.setName(zone_name);
                            // AddZone answers with a JSON object. Its boolean "result" decides
                            // success, and its "description" supplies the error text.
                            JSONObject json = myDbHelper.AddZone(zone);
                            // Starts false so that a response missing "result" counts as a
                            // failure. If only "description" is missing, result is still read
                            // first, so sonuc can be true with desc left empty.
                            Boolean sonuc = false;
                            String desc = "";
                            try {
                                sonuc = json.getBoolean("result");
                                desc = json.getString("description");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // On success, the zone count label is refreshed, a log entry is
                            // written and the dialog closes. On failure, the dialog stays open so
                            // the user can change the name.
                            if (sonuc) {

                                txt_zone_count.setText("(" + myDbHelper.GetZoneCount() + ")");
                                //Log entegration
                                JSONObject obj_log = new JSONObject();
                                // Every log entry in this file has the same two keys, Zone and
                                // Date. If a put throws, the exception is logged and the partly
                                // filled object is still stored.
                                try {
                                    obj_log.put("Zone", zone.getName());
                                    obj_log.put("Date", Methods.getDatetimeNow());
                                } catch (JSONException e) {
                                    Log.e("JSON", "Not create json object", e);
                                }
                                // The serialised JSON is stored as text together with a LogTypes
                                // constant, which tells the log screen what kind of action it was.
                                String json_log = obj_log.toString();
                                myDbHelper.AddLog(LogTypes.ADD_ZONE, json_log);
                                // Every data-changing action in this activity writes 0 under
                                // check_backup. A new action that modifies zones, locks or tasks
                                // should do the same to stay consistent.
                                editor.putInt("check_backup", 0);
                                editor.apply();
                                dialog.dismiss();
                            } else {
                                // The description from AddZone is shown as the error text. If the
                                // response had no description, the alert body is empty.
                                Methods.ShowSweetAlertDialog(getResources().getString(R.string.error), desc, HomePageActivity.this);
                            }
                        } else
                            Methods.ShowSweetAlertDialog(getResources().getString(R.string.error),
                                    getResources().getString(R.string.zone_name_can_not_empty), HomePageActivity.this);
                    }
                });
                // The drawer is closed before the dialog appears, so the dialog is not shown over
                // an open drawer.
                mDrawerLayout.closeDrawer(drawer_right);
                dialog.show();
                // Attributes are set after show(), once the dialog window exists on screen, so the
                // full-width sizing takes effect.
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Lists zones with checkboxes and deletes every checked one when the delete button is
        // pressed. The whole list is loaded with GetCheckZoneList, while the command dialogs below
        // use GetCheckZoneList1.
        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(HomePageActivity.this, R.style.mydialogstyle);
                dialog.setContentView(R.layout.delete_zone_dialog);
                GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                FlatButton btn_delete_zone = (FlatButton) dialog.findViewById(R.id.btn_delete_zone);

                // The adapter and the click handler share this one list, so checkbox changes made
                // through the adapter are what the delete loop reads.
                final List<CheckZone> checkZoneList = new ArrayList<>();
                checkZoneList.addAll(myDbHelper.GetCheckZoneList());
                final CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, HomePageActivity.this);
                grd_zones.setAdapter(zoneAdapter);// Its set checkbox zoneadapter
                btn_delete_zone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs from the last index to the first. Entries are only read, never
                        // removed from the list, so every index stays valid.
                        for (int i = checkZoneList.size() - 1; i >= 0; i--) {
                            if (checkZoneList.get(i).getCheck()) {
                                // Each checked zone is deleted by id and then logged by the name
                                // held in the list. That name is still available after the
                                // database row is gone.
                                myDbHelper.deleteZone(checkZoneList.get(i).getZone().getId());
                                //Log entegration
                                JSONObject obj_log = new JSONObject();
                                try {
                                    obj_log.put("Zone", checkZoneList.get(i).getZone().getName());
                                    obj_log.put("Date", Methods.getDatetimeNow());
                                } catch (JSONException e) {
                                    Log.e("JSON", "Not create json object", e);
                                }
                                String json_log = obj_log.toString();
                                myDbHelper.AddLog(LogTypes.DELETE_ZONE, json_log);
                                editor.putInt("check_backup", 0);
                                editor.apply();
                            }
                        }
                        // The count is read back from the database after all deletions, rather
                        // than subtracting the checked entries. For example, 5 zones with 2
                        // checked shows "(3)" only if both deletes took effect.
                        txt_zone_count.setText("(" + myDbHelper.GetZoneCount() + ")");
                        // The dialog closes even when nothing was checked. In that case no
                        // database call is made.
                        dialog.dismiss();
                    }
                });
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                mDrawerLayout.closeDrawer(drawer_right);
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Queues an unlock command (function code 0x02) for each checked zone. It uses the shared
        // set_master_dialog layout, which the delete-locks, factory-settings and cancel-tasks
        // dialogs also reuse with changed titles and hidden fields.
        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(HomePageActivity.this, R.style.mydialogstyle);
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);
                // When check_master is 0, the last master value saved by the unlock, change or
                // factory dialogs is filled in. When the key is missing (-1), the field starts
                // empty.
                if (preferences.getInt("check_master", -1) == 0) {
                    //Its get from shred preferences master password
                    String mast = preferences.getString("master", "");
                    edt_master.setText(mast);
                }
                // The repeat checkbox is shown only when check_permanent holds some value other
                // than -1. A missing key hides it, and a hidden checkbox stays unchecked, so the
                // task is stored as not repeating.
                if (preferences.getInt("check_permanent", -1) == -1) {
                    //Its hide permanent checkbox
                    check_repeat.setVisibility(View.GONE);
                }
                // Zones here come from GetCheckZoneList1. Each CheckZone pairs a Zone with the
                // checked flag that the loops below test.
                final List<CheckZone> checkZoneList = new ArrayList<>();
                checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
                final CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, HomePageActivity.this);
                grd_zones.setAdapter(zoneAdapter);// Its set checkbox zoneadapter
                // Checking the select-all box marks every zone and redraws the grid. The handler
                // acts only on isChecked being true, so unchecking it leaves each zone's
                // individual state unchanged.
                check_all_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < checkZoneList.size(); i++)
                                checkZoneList.get(i).setCheck(true);
                            zoneAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Ticking repeat hands the checkbox to Methods.PermanentDialog, which receives the
                // box itself and can act on its state.
                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // check_repeat is a local here. Using it inside this inner class
                            // relies on it being effectively final, which holds because it is
                            // never reassigned.
                            Methods.PermanentDialog(HomePageActivity.this, check_repeat);
                        }
                    }
                });
                /*
                    Its set unlock command for selected zones.
                * */
                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String master = edt_master.getText().toString();
                        // A master of any length other than 6 makes the click do nothing: no alert
                        // is shown and the dialog stays open. For example, "12345" is ignored and
                        // "123456" proceeds.
                        if (master.length() == 6) {
                            // func_code goes both into Sifrele and into setTaskByZoneID, so the
                            // stored command matches its task type.
                            byte func_code = 0x02;
                            // Methods.Sifrele turns the function code and master into a char
                            // array. Only indexes 0 to 4 are read below, so the array must have at
                            // least five entries.
                            char[] codeChars = Methods.Sifrele(func_code, master);
                            // Each char is narrowed to a byte, converted by
                            // Helper.ConvertHexByteToString2, and joined with single spaces. Five
                            // converted pieces give a string with four separators, and the same
                            // string is stored for every checked zone.
                            String commands = Helper.ConvertHexByteToString2((byte) codeChars[0]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[1]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[2]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[3]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[4]);
                            // Zones are processed in list order, and every checked zone gets its
                            // own task row and its own log entry. With nothing checked, no task or
                            // log is written but the dialog still closes.
                            for (int i = 0; i < checkZoneList.size(); i++) {
                                if (checkZoneList.get(i).getCheck()) {
                                    // The third argument is always "" in this file. The repeat
                                    // flag comes straight from the checkbox at the time of the
                                    // click.
                                    myDbHelper.setTaskByZoneID(func_code, commands, "",
                                            check_repeat.isChecked(), checkZoneList.get(i).getZone().getId());
                                    //Log entegration
                                    JSONObject obj_log = new JSONObject();
                                    try {
                                        obj_log.put("Zone", checkZoneList.get(i).getZone().getName());
                                        obj_log.put("Date", Methods.getDatetimeNow());
                                    } catch (JSONException e) {
                                        Log.e("JSON", "Not create json object", e);
                                    }
                                    String json_log = obj_log.toString();
                                    myDbHelper.AddLog(LogTypes.SET_UNLOCK_COMMAND_IN_ZONE, json_log);
                                    editor.putInt("check_backup", 0);
                                    editor.apply();
                                }
                            }
                            // The master just used is saved only when check_master is 0. That
                            // value pre-fills the master field in the later dialogs of this
                            // screen.
                            if (preferences.getInt("check_master", -1) == 0) {
                                //Its put master password to shared preferences
                                editor.putString("master", master);
                                editor.apply();
                            }
                            // The task label is re-read from the database because the number of
                            // new rows depends on setTaskByZoneID.
                            txt_task_count.setText("(" + myDbHelper.GetTaskCount() + ")");
                            dialog.dismiss();
                        }
                    }
                });
                // Cancel only closes the dialog. Nothing has been written before the main button
                // is pressed, so there is nothing to undo.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                mDrawerLayout.closeDrawer(drawer_right);
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Reuses set_master_dialog to delete all locks in the checked zones. No master is needed,
        // and a confirmation alert showing how many locks will go comes before any deletion.
        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(HomePageActivity.this, R.style.mydialogstyle);
                // The same layout as the unlock dialog. The master input, its wrapper, and the
                // repeat box are hidden, and the main button is relabelled as delete.
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                TextInputLayout txt_input_master = (TextInputLayout) dialog.findViewById(R.id.txt_input_master);
                EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

                txt_title.setText(getResources().getString(R.string.delete_all_locks));
                txt_input_master.setVisibility(View.GONE);
                edt_master.setVisibility(View.GONE);
                check_repeat.setVisibility(View.GONE);
                btn_unlock.setText(getResources().getString(R.string.delete));

                // Each zone's lock count used in the confirmation comes from the Zone objects
                // loaded here, at the time the dialog opens.
                final List<CheckZone> checkZoneList = new ArrayList<>();
                checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
                final CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, HomePageActivity.this);
                grd_zones.setAdapter(zoneAdapter);// Its set checkbox zoneadapter

                check_all_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < checkZoneList.size(); i++)
                                checkZoneList.get(i).setCheck(true);
                            zoneAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // The main button only builds and shows the confirmation. Deletion happens in its
                // confirm listener.
                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sums getLock_count over checked zones. For example, zones holding 3 and
                        // 5 locks give 8, which both alert messages then show.
                        lock_count = 0;
                        for (int i = 0; i < checkZoneList.size(); i++) {
                            if (checkZoneList.get(i).getCheck())
                                lock_count = lock_count + checkZoneList.get(i).getZone().getLock_count();
                        }
                        // The warning alert has a no/yes pair. Pressing no leaves the database
                        // untouched.
                        final SweetAlertDialog sDialog = new SweetAlertDialog(HomePageActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sDialog.setTitleText(getResources().getString(R.string.delete_all_locks));
                        sDialog.setContentText(lock_count + " " + getResources().getString(R.string.locks_deleting_are_you_sure));
                        sDialog.setCancelText(getResources().getString(R.string.no));
                        sDialog.showCancelButton(true);
                        sDialog.setConfirmText(getResources().getString(R.string.yes));
                        // Confirming deletes the locks of each checked zone and logs one
                        // DELETE_ALL_LOCKS entry per zone.
                        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                for (int i = 0; i < checkZoneList.size(); i++) {
                                    if (checkZoneList.get(i).getCheck()) {
                                        // After deleting, the task count is refreshed alongside
                                        // the lock count, so deleteLockByZoneID can affect the
                                        // task total as well.
                                        myDbHelper.deleteLockByZoneID(checkZoneList.get(i).getZone().getId());
                                        //Log entegration
                                        JSONObject obj_log = new JSONObject();
                                        try {
                                            obj_log.put("Zone", checkZoneList.get(i).getZone().getName());
                                            obj_log.put("Date", Methods.getDatetimeNow());
                                        } catch (JSONException e) {
                                            Log.e("JSON", "Not create json object", e);
                                        }
                                        String json_log = obj_log.toString();
                                        myDbHelper.AddLog(LogTypes.DELETE_ALL_LOCKS, json_log);
                                        editor.putInt("check_backup", 0);
                                        editor.apply();
                                    }
                                }
                                txt_lock_count.setText("(" + myDbHelper.GetLockCount() + ")");
                                txt_task_count.setText("(" + myDbHelper.GetTaskCount() + ")");
                                // The success text reuses lock_count from before deletion rather
                                // than recounting. It reports what was selected, not a fresh
                                // database difference.
                                sDialog.setContentText(lock_count + " " + getResources().getString(R.string.locks_has_been_deleted));
                                sDialog.showCancelButton(false);
                                sDialog.setConfirmText(getResources().getString(R.string.ok));
                                // Removing the confirm listener keeps a second press on the same
                                // alert, now labelled OK, from running the deletion again.
                                sDialog.setConfirmClickListener(null);
                                sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            }
                        });
                        // The alert is shown and the zone picker closed in the same click. The
                        // picker closes even if the user then answers no, and checkZoneList stays
                        // reachable through the listener.
                        sDialog.show();
                        // After this dismiss, a second deletion needs the drawer action to be
                        // opened again.
                        dialog.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                mDrawerLayout.closeDrawer(drawer_right);
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Queues a master-change command (function code 0x03) for checked zones, built from the
        // current master and a new master entered twice.
        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(HomePageActivity.this, R.style.mydialogstyle);
                // This dialog has its own layout with three master fields: current, new, and new
                // again.
                dialog.setContentView(R.layout.change_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                EditText edt_current_master = (EditText) dialog.findViewById(R.id.edt_current_master);
                EditText edt_new_master = (EditText) dialog.findViewById(R.id.edt_new_master);
                EditText edt_new_remaster = (EditText) dialog.findViewById(R.id.edt_new_remaster);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_change = (FlatButton) dialog.findViewById(R.id.btn_change);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);
                // Only the current-master field is pre-filled from preferences. The new master
                // must always be typed.
                if (preferences.getInt("check_master", -1) == 0) {
                    String mast = preferences.getString("master", "");
                    edt_current_master.setText(mast);
                }
                if (preferences.getInt("check_permanent", -1) == -1) {
                    check_repeat.setVisibility(View.GONE);
                }

                final List<CheckZone> checkZoneList = new ArrayList<>();
                checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
                final CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, HomePageActivity.this);
                grd_zones.setAdapter(zoneAdapter);// Its set checkbox zoneadapter

                check_all_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < checkZoneList.size(); i++)
                                checkZoneList.get(i).setCheck(true);
                            zoneAdapter.notifyDataSetChanged();
                        }
                    }
                });
                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Methods.PermanentDialog(HomePageActivity.this, check_repeat);
                        }
                    }
                });
                /*
                * Its set change master password for selected zones
                *
                * */
                btn_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String current_master = edt_current_master.getText().toString();
                        String new_master = edt_new_master.getText().toString();
                        String new_remaster = edt_new_remaster.getText().toString();
                        // All three entries must be exactly 6 characters, and the two new ones
                        // must match. Otherwise the click does nothing and the dialog stays open.
                        // For example, "111111" as new and "111112" as repeat is ignored.
                        if (current_master.length() == 6 && new_master.length() == 6 && new_remaster.length() == 6 && new_master.equals(new_remaster)) {
                            byte func_code = 0x03;
                            // NewSifrele takes both masters. Unlike the fixed five reads in the
                            // other dialogs, every element of its array is converted.
                            char[] codeChars = Methods.NewSifrele(func_code, current_master, new_master);
                            // The first element starts the string and each later one is added
                            // after a space. A 5-element array would give the same spacing as the
                            // other command builders.
                            String commands = Helper.ConvertHexByteToString2((byte) codeChars[0]);
                            for (int i = 1; i < codeChars.length; i++)
                                commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[i]);
                            // As in the unlock flow, every checked zone gets one task and one
                            // SET_CHANGE_MASTER_COMMAND_IN_ZONE log entry.
                            for (int i = 0; i < checkZoneList.size(); i++) {
                                if (checkZoneList.get(i).getCheck()) {
                                    myDbHelper.setTaskByZoneID(func_code, commands, "",
                                            check_repeat.isChecked(), checkZoneList.get(i).getZone().getId());
                                    //Log entegration
                                    JSONObject obj_log = new JSONObject();
                                    try {
                                        obj_log.put("Zone", checkZoneList.get(i).getZone().getName());
                                        obj_log.put("Date", Methods.getDatetimeNow());
                                    } catch (JSONException e) {
                                        Log.e("JSON", "Not create json object", e);
                                    }
                                    String json_log = obj_log.toString();
                                    myDbHelper.AddLog(LogTypes.SET_CHANGE_MASTER_COMMAND_IN_ZONE, json_log);
                                    editor.putInt("check_backup", 0);
                                    editor.apply();
                                }
                            }

                            // When check_master is 0, the value written under master is
                            // current_master, the same value that pre-fills the current-master
                            // field next time.
                            if (preferences.getInt("check_master", -1) == 0) {
                                editor.putString("master", current_master);
                                editor.apply();
                            }
                            // Once the tasks are written, the task count is refreshed and the
                            // dialog closes.
                            txt_task_count.setText("(" + myDbHelper.GetTaskCount() + ")");
                            dialog.dismiss();
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // This handler shows its dialog without first calling closeDrawer, unlike the
                // other drawer actions. The drawer stays in whatever state it was in.
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Queues a factory-settings command (function code 0x0A) for checked zones, built the same
        // way as the unlock command but with a different function code and log type.
        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(HomePageActivity.this, R.style.mydialogstyle);
                // Reuses set_master_dialog with the master field kept visible. Only the title and
                // the main button label change.
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

                // The title and button text are replaced after inflation, so the layout's own
                // unlock labels never appear.
                txt_title.setText(getResources().getString(R.string.all_locks_factory_settings));
                btn_unlock.setText(getResources().getString(R.string.ok));
                if (preferences.getInt("check_master", -1) == 0) {
                    String mast = preferences.getString("master", "");
                    edt_master.setText(mast);
                }
                if (preferences.getInt("check_permanent", -1) == -1) {
                    check_repeat.setVisibility(View.GONE);
                }

                final List<CheckZone> checkZoneList = new ArrayList<>();
                checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
                final CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, HomePageActivity.this);
                grd_zones.setAdapter(zoneAdapter);// Its set checkbox zoneadapter

                check_all_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < checkZoneList.size(); i++)
                                checkZoneList.get(i).setCheck(true);
                            zoneAdapter.notifyDataSetChanged();
                        }
                    }
                });
                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Methods.PermanentDialog(HomePageActivity.this, check_repeat);
                        }
                    }
                });
                /*
                * Its add lock factory settings for selected zones*/
                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String master = edt_master.getText().toString();
                        // Same six-character rule as unlock. Shorter or longer entries are ignored
                        // silently.
                        if (master.length() == 6) {
                            // Methods.Sifrele gets this code, and the same code is stored with
                            // each task, so the factory command and its task row match.
                            byte func_code = 0x0A;
                            char[] codeChars = Methods.Sifrele(func_code, master);
                            String commands = Helper.ConvertHexByteToString2((byte) codeChars[0]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[1]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[2]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[3]);
                            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[4]);
                            // Each checked zone gets its own task and
                            // SET_LOCK_FACTORY_SETTINGS_COMMAND_IN_ZONE log entry. The command
                            // string is the same for all of them.
                            for (int i = 0; i < checkZoneList.size(); i++) {
                                if (checkZoneList.get(i).getCheck()) {
                                    myDbHelper.setTaskByZoneID(func_code, commands, "",
                                            check_repeat.isChecked(), checkZoneList.get(i).getZone().getId());
                                    //Log entegration
                                    JSONObject obj_log = new JSONObject();
                                    try {
                                        obj_log.put("Zone", checkZoneList.get(i).getZone().getName());
                                        obj_log.put("Date", Methods.getDatetimeNow());
                                    } catch (JSONException e) {
                                        Log.e("JSON", "Not create json object", e);
                                    }
                                    String json_log = obj_log.toString();
                                    myDbHelper.AddLog(LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND_IN_ZONE, json_log);
                                    editor.putInt("check_backup", 0);
                                    editor.apply();
                                }
                            }
                            // As in unlock, the entered master is kept for pre-filling only when
                            // check_master is 0.
                            if (preferences.getInt("check_master", -1) == 0) {
                                editor.putString("master", master);
                                editor.apply();
                            }
                            txt_task_count.setText("(" + myDbHelper.GetTaskCount() + ")");
                            dialog.dismiss();
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                mDrawerLayout.closeDrawer(drawer_right);
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Cancels pending tasks in checked zones. The number of tasks selected is shown first, and
        // the real change happens only after confirmation.
        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(HomePageActivity.this, R.style.mydialogstyle);
                // Same layout as delete-locks. The master input and the repeat box are hidden
                // because cancelling needs neither.
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                TextInputLayout txt_input_master = (TextInputLayout) dialog.findViewById(R.id.txt_input_master);
                EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

                // The title and button text are replaced before the dialog is shown.
                txt_title.setText(getResources().getString(R.string.cancel_all_tasks));
                txt_input_master.setVisibility(View.GONE);
                edt_master.setVisibility(View.GONE);
                check_repeat.setVisibility(View.GONE);
                btn_unlock.setText(getResources().getString(R.string.ok));

                final List<CheckZone> checkZoneList = new ArrayList<>();
                checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
                final CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, HomePageActivity.this);
                grd_zones.setAdapter(zoneAdapter);// Its set checkbox zoneadapter
                check_all_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int i = 0; i < checkZoneList.size(); i++)
                                checkZoneList.get(i).setCheck(true);
                            zoneAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Builds the confirmation from the selected zones' task counts. No database change
                // happens in this handler itself.
                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sums getTask_count over checked zones. For example, checked zones with 2
                        // and 4 tasks give 6 in both alert messages.
                        task_count = 0;
                        for (int i = 0; i < checkZoneList.size(); i++) {
                            if (checkZoneList.get(i).getCheck())
                                task_count = task_count + checkZoneList.get(i).getZone().getTask_count();
                        }
                        final SweetAlertDialog sDialog = new SweetAlertDialog(HomePageActivity.this, SweetAlertDialog.WARNING_TYPE);
                        sDialog.setTitleText(getResources().getString(R.string.cancel_all_tasks));
                        sDialog.setContentText(task_count + " " + getResources().getString(R.string.operations_removing_are_you_sure));
                        sDialog.setCancelText(getResources().getString(R.string.no));
                        sDialog.showCancelButton(true);
                        sDialog.setConfirmText(getResources().getString(R.string.yes));
                        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                for (int i = 0; i < checkZoneList.size(); i++) {
                                    if (checkZoneList.get(i).getCheck()) {
                                        // Cancellation is written as a task with function code
                                        // 0x00 and empty command strings. check_repeat is hidden
                                        // in this dialog, so its state stays unchecked.
                                        myDbHelper.setTaskByZoneID(0x00, "", "",
                                                check_repeat.isChecked(), checkZoneList.get(i).getZone().getId());
                                        //Log entegration
                                        JSONObject obj_log = new JSONObject();
                                        try {
                                            obj_log.put("Zone", checkZoneList.get(i).getZone().getName());
                                            obj_log.put("Date", Methods.getDatetimeNow());
                                        } catch (JSONException e) {
                                            Log.e("JSON", "Not create json object", e);
                                        }
                                        String json_log = obj_log.toString();
                                        myDbHelper.AddLog(LogTypes.CANCEL_TASK_IN_ZONE, json_log);
                                        editor.putInt("check_backup", 0);
                                        editor.apply();
                                    }
                                }
                                txt_task_count.setText("(" + myDbHelper.GetTaskCount() + ")");
                                // Like the delete-locks success text, this reuses the pre-computed
                                // total instead of recounting after the change.
                                sDialog.setContentText(task_count + " " + getResources().getString(R.string.task_has_been_removed));
                                sDialog.showCancelButton(false);
                                sDialog.setConfirmText(getResources().getString(R.string.ok));
                                // Clearing the listener keeps the OK press on the success alert
                                // from queuing the cancellation again.
                                sDialog.setConfirmClickListener(null);
                                sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            }
                        });
                        sDialog.show();
                        dialog.dismiss();
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                mDrawerLayout.closeDrawer(drawer_right);
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Opens the event log screen, where the entries written by AddLog in this activity are
        // listed.
        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent event_logs = new Intent();
                event_logs.setClass(HomePageActivity.this, EventLogsActivity.class);
                startActivity(event_logs);
            }
        });
        // Opens the same settings activity as the toolbar gear icon.
        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent general_settings = new Intent();
                general_settings.setClass(HomePageActivity.this, GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });
        // Opens InfoActivity with no extras.
        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_activity = new Intent();
                info_activity.setClass(HomePageActivity.this, InfoActivity.class);
                startActivity(info_activity);
            }
        });
        // Logout is handled entirely by Methods.logout, which receives this activity's editor,
        // preferences, database helper and drawer views so it can use them directly.
        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.logout(HomePageActivity.this, editor, preferences, myDbHelper, mDrawerLayout, drawer_right);
            }
        });
    }

    /**
     * Back sends the user to the launcher instead of finishing. The home screen is not popped, and
     * returning to the app comes back here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Coming back from any started activity rebuilds this screen. A fresh onCreate re-reads the
     * locale, counts and profile values that those screens may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // finish() comes before startActivity with the same intent, so the old instance is removed
        // and a new one built with the same extras.
        finish();
        startActivity(getIntent());
    }

    /**
     * Its change activity from homepage activity and puts selected integer
     */
    private void changeActivty(int pos) {
        // pos tells MainActivity which tile was pressed: 0 for zones, 1 for locks and 2 for tasks,
        // from the three dashboard buttons. No other value is sent from this file.
        Intent mainpage = new Intent();
        mainpage.setClass(HomePageActivity.this, MainActivity.class);
        mainpage.putExtra("pos", pos);
        startActivity(mainpage);
    }
}
