/*
 * Shows the detail screen for one lock. It loads the lock named by the LockID intent extra through
 * DatabaseHelper, highlights the button for the task stored on it, and lets the user queue a new
 * task, switch whether that task repeats, or cancel it. Each task dialog checks the typed codes,
 * turns them into a space-separated hex command string through Methods.Sifrele or
 * Methods.NewSifrele, and stores it with setTaskByLockID. Each handler writes to the database
 * before anything else, and the cached Lock object, the buttons, the JSON log row and the
 * preferences change only when that write reports success. Shared preferences shape the dialogs:
 * check_master decides whether a master code is prefilled and remembered, check_permanent hides
 * the repeat controls, and check_backup is reset to 0 after every change. A right-hand drawer
 * passes bulk actions on to Methods, and onRestart rebuilds the screen from the same intent.
 */
package velvoza.vemus.com.velvoza;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;

import de.hdodenhof.circleimageview.CircleImageView;

import info.hoang8f.widget.FButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler is an anonymous class created inside onCreate that reads the fields below, so each
 * field must be assigned in onCreate before any click can arrive.
 */
public class LockPageActivity extends AppCompatActivity {

    /**
     * Drawer root, looked up by the id activity_homepage; drawer_right is the panel that the menu
     * button and the Methods helpers open and close.
     */
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    RelativeLayout drawer_right;
    RelativeLayout edit_profile_area;
    CircleImageView profile_image;

    /**
     * Right-drawer entries for bulk actions; each click is passed on to a Methods helper or starts
     * another activity.
     */
    RelativeLayout btn_menu_add_zone;
    RelativeLayout btn_menu_delete_zone;
    RelativeLayout btn_menu_open_locks;
    RelativeLayout btn_menu_delete_locks;
    RelativeLayout btn_menu_master;
    RelativeLayout btn_menu_factory;
    RelativeLayout btn_menu_operation;
    RelativeLayout btn_menu_logs;
    LinearLayout btn_menu_settings;
    LinearLayout btn_menu_info;
    LinearLayout btn_menu_logout;

    /**
     * Drawer header texts, filled once in onCreate from the AccountName, NameSurname and
     * AuthorityLevel preferences.
     */
    TextView menu_acc_name;
    TextView menu_name_surname;
    TextView menu_authority_level;

    /**
     * btn_unlock, btn_change_master, btn_change_user, btn_lock_settings and btn_default_settings
     * are recolored by setDefaultButtons and setTaskButton to mark the stored action type;
     * btn_permanent and btn_cancel_task act on whatever task is stored.
     */
    FButton btn_unlock,btn_change_master,btn_change_user,btn_lock_settings,btn_default_settings,btn_permanent,btn_cancel_task;
    /**
     * Row that holds btn_permanent and btn_cancel_task; it is GONE while the action type is 0,
     * meaning no task, and made VISIBLE once a task dialog succeeds.
     */
    LinearLayout lock_task_area;

    /**
     * Single database helper for every read and write on this screen, built from the application
     * context in onCreate.
     */
    DatabaseHelper myDbHelper;

    /**
     * Toolbar views: appbar_title shows the lock's code and description, and btn_back routes to
     * onBackPressed.
     */
    TextView appbar_title;
    ImageView btn_back,bar_icon;
    ImageButton img_menu;
    /**
     * Both are shared by all handlers; editor is one instance reused for every write, and apply()
     * follows each write.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    Toolbar toolbar;

    /**
     * lock_id comes from the intent and is kept to re-read the lock from the database. lock is the
     * cached copy that handlers read and update in step with each successful write.
     */
    int lock_id = 0;
    Lock lock = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below can find its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_page);

        // When the LockID extra is missing this falls back to 0, which is then passed unchanged to
        // GetLockByID.
        lock_id = getIntent().getIntExtra("LockID",0);

        // The helper and preferences are created first because GetLockByID, the profile image and
        // the header texts below all read from them.
        myDbHelper = new DatabaseHelper(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // Loaded once per creation. The task dialogs update this object instead of reloading it,
        // while the permanent and cancel handlers re-read the database only to recolor the
        // buttons.
        lock = myDbHelper.GetLockByID(lock_id);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar before getSupportActionBar is used on the
        // next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_homepage);
        drawer_right = (RelativeLayout) findViewById(R.id.drawer_right);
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
        menu_acc_name = (TextView) findViewById(R.id.menu_acc_name);
        menu_name_surname = (TextView) findViewById(R.id.menu_name_surname);
        menu_authority_level = (TextView) findViewById(R.id.menu_authority_level);

        // Decodes the UserImgBase64 preference with Methods.ConvertBase64ToBitmap; when the key is
        // absent an empty string is passed.
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));
        btn_unlock = (FButton) findViewById(R.id.btn_unlock);
        btn_change_master = (FButton) findViewById(R.id.btn_change_master);
        btn_change_user = (FButton) findViewById(R.id.btn_change_user);
        btn_lock_settings = (FButton) findViewById(R.id.btn_lock_settings);
        btn_default_settings = (FButton) findViewById(R.id.btn_default_settings);
        btn_permanent = (FButton) findViewById(R.id.btn_permanent);
        btn_cancel_task = (FButton) findViewById(R.id.btn_cancel_task);
        lock_task_area = (LinearLayout) findViewById(R.id.lock_task_area);

        // Account name and full name default to empty text when their preferences are unset.
        menu_acc_name.setText(preferences.getString("AccountName",""));
        menu_name_surname.setText(preferences.getString("NameSurname",""));
        // AuthorityLevel defaults to -1 when unset and is turned into display text by
        // Methods.getAuthorityLevel.
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel",-1)));

        appbar_title = (TextView) findViewById(R.id.appbar_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        bar_icon = (ImageView) findViewById(R.id.bar_icon);


        // The title joins code and description with a spaced dash; for example, code 12 and
        // description Gate give "12 - Gate".
        appbar_title.setText(lock.getCode()+" - "+lock.getDescription());

        // Action type 0 means no task is stored, so the task row is hidden and the layout's own
        // button colors stay as they are.
        if(lock.getAction_type() == 0)
            lock_task_area.setVisibility(View.GONE);
        else
        {
            // Only a repeating task switches the permanent icon to its checked image here;
            // otherwise the icon from the layout is kept.
            if(lock.getCode_repeat())
            btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_check_permanent,0,0,0);

            // Highlights the stored type with the tabBg and selectTabBg pair: 2 is unlock, 3
            // change master, 5 change user, 6 lock settings and 10 default settings. Any other
            // nonzero type leaves all five buttons as laid out. setTaskButton repeats this mapping
            // and writes 10 as 0x0A.
            if(lock.getAction_type() == 2)
            {
                btn_unlock.setButtonColor(getResources().getColor(R.color.tabBg));
                btn_unlock.setShadowColor(getResources().getColor(R.color.selectTabBg));
            }
            else if(lock.getAction_type() == 3)
            {
                btn_change_master.setButtonColor(getResources().getColor(R.color.tabBg));
                btn_change_master.setShadowColor(getResources().getColor(R.color.selectTabBg));
            }
            else if(lock.getAction_type() == 5)
            {
                btn_change_user.setButtonColor(getResources().getColor(R.color.tabBg));
                btn_change_user.setShadowColor(getResources().getColor(R.color.selectTabBg));
            }
            else if(lock.getAction_type() == 6)
            {
                btn_lock_settings.setButtonColor(getResources().getColor(R.color.tabBg));
                btn_lock_settings.setShadowColor(getResources().getColor(R.color.selectTabBg));
            }
            else if(lock.getAction_type() == 10)
            {
                btn_default_settings.setButtonColor(getResources().getColor(R.color.tabBg));
                btn_default_settings.setShadowColor(getResources().getColor(R.color.selectTabBg));
            }
        }

        // A check_permanent value of -1, which is also the default when the key is absent, hides
        // the permanent toggle. The cancel button then gets MATCH_PARENT width and weight 1.0, so
        // it fills the row alone.
        if(preferences.getInt("check_permanent",-1) == -1)
        {
            btn_permanent.setVisibility(View.GONE);
            btn_cancel_task.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
        }

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Raises the right panel above its siblings in drawing order and asks for a new layout
        // pass so the change takes effect.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();

        // Toggles the right drawer: it closes the panel when it is open and opens it otherwise.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout.isDrawerOpen(drawer_right))
                {
                    mDrawerLayout.closeDrawer(drawer_right);
                }
                else if(!mDrawerLayout.isDrawerOpen(drawer_right))
                {
                    mDrawerLayout.openDrawer(drawer_right);
                }
            }
        });

        // Starts ProfileSettingsActivity. When the user comes back and this activity restarts,
        // onRestart rebuilds it so the profile image and header are read again.
        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile_settings = new Intent();
                profile_settings.setClass(LockPageActivity.this, ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });


        // The toolbar arrow goes through onBackPressed, which only calls the default behavior.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Unlock task. It reuses set_master_dialog with the zone grid and the all-zone checkbox
        // hidden, so the task applies to this one lock.
        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built on every click with the mydialogstyle theme. Its size is
                // copied into lp here and applied after show() at the end of the handler.
                final Dialog dialog = new Dialog(LockPageActivity.this,R.style.mydialogstyle);
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                final GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                final EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                final CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                // This local btn_unlock is the dialog's confirm button; inside this handler it
                // shadows the activity field of the same name.
                FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

                // The title is set to the unlock string resource, since the layout is shared with
                // the default-settings dialog.
                txt_title.setText(getResources().getString(R.string.unlock));
                grd_zones.setVisibility(View.GONE);
                check_all_zone.setVisibility(View.GONE);

                // When check_master is 0, the remembered master code is prefilled. Any other
                // value, including the default -1, leaves the field empty.
                if(preferences.getInt("check_master",-1) == 0)
                {
                    String mast = preferences.getString("master","");
                    edt_master.setText(mast);
                }

                // The repeat checkbox follows the same check_permanent rule as btn_permanent on
                // the main screen.
                if(preferences.getInt("check_permanent",-1) == -1)
                    check_repeat.setVisibility(View.GONE);

                // Checking the box hands it to Methods.PermanentDialog; unchecking it shows
                // nothing.
                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                            Methods.PermanentDialog(LockPageActivity.this,check_repeat);
                    }
                });

                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The field is read when the button is clicked, so any edits made after
                        // the dialog opened are used.
                        String master = edt_master.getText().toString();
                        // Only a code of exactly six characters goes on. Any other length,
                        // including empty, ignores the click, leaves the dialog open and shows no
                        // message.
                        if(master.length() == 6)
                        {
                            // Function code 0x02 goes both into Sifrele and into the stored action
                            // type, which is why setTaskButton and onCreate later highlight
                            // btn_unlock.
                            byte func_code = 0x02;
                            // The next lines read indexes 0 to 4 of the returned array, so only
                            // its first five entries reach the command string.
                            char[] encrypted = Methods.Sifrele(func_code,master);

                            // Each entry is cast to byte, which keeps its low 8 bits (a char of
                            // 0x1A5 becomes 0xA5). It is then formatted by
                            // Helper.ConvertHexByteToString2 and joined with single spaces, so
                            // five entries give four separators.
                            String commands = Helper.ConvertHexByteToString2((byte)encrypted[0]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[1]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[2]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[3]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[4]);

                            // Stores the function code, the command string, an empty third value,
                            // the repeat flag and the lock id. A false result leaves the buttons,
                            // cached lock and preferences unchanged and keeps the dialog open.
                            boolean operation_success = myDbHelper.setTaskByLockID(func_code,commands,"",check_repeat.isChecked(),lock.getId());
                            if(operation_success)
                            {
                                // All five colors are reset before the new one is highlighted; in
                                // the reverse order the reset would erase the new highlight.
                                setDefaultButtons();
                                setTaskButton(func_code);

                                // The log payload records the lock's code, its description and the
                                // current time. If a put throws, the error goes to Logcat and the
                                // keys added so far are still stored.
                                JSONObject obj_log = new JSONObject();
                                try {
                                    obj_log.put("Code",lock.getCode());
                                    obj_log.put("Description",lock.getDescription());
                                    obj_log.put("Date",Methods.getDatetimeNow());
                                } catch (JSONException e) {
                                    Log.e("JSON", "Not create json object", e);
                                }

                                String json_log = obj_log.toString() ;

                                // Stored under SET_UNLOCK_COMMAND; the other task dialogs differ
                                // from this one in log type, function code and the way they check
                                // input.
                                myDbHelper.AddLog(LogTypes.SET_UNLOCK_COMMAND,json_log);

                                // Keeps the cached lock in step with the database, so the
                                // permanent and cancel handlers see the new repeat flag without
                                // reloading.
                                lock.setCommands(commands);
                                lock.setAction_type(func_code);
                                lock.setCode_repeat(check_repeat.isChecked());

                                // The permanent icon shows the repeat flag that was just saved,
                                // checked or unchecked.
                                if(check_repeat.isChecked())
                                    btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_check_permanent,0,0,0);
                                else
                                    btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_uncheck_permanent,0,0,0);

                                // A task now exists, so the permanent and cancel row is shown even
                                // if onCreate had hidden it.
                                lock_task_area.setVisibility(View.VISIBLE);

                                // The typed master is remembered only while check_master is 0, the
                                // same rule that decides the prefill above.
                                if(preferences.getInt("check_master",-1) == 0)
                                {
                                    editor.putString("master",master);
                                    editor.apply();
                                }
                                // check_backup is set to 0 after each successful change on this
                                // screen.
                                editor.putInt("check_backup",0);
                                editor.apply();
                                // The dialog closes only on this success path.
                                dialog.dismiss();
                            }
                        }
                    }
                });
                // Cancel closes the dialog without writing anything.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                // Attributes applied after show() make the window full width and only as tall as
                // its content.
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Change-master task. The user types the current master and then the new master twice, and
        // Methods.NewSifrele encodes them with function code 0x03.
        btn_change_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(LockPageActivity.this,R.style.mydialogstyle);
                dialog.setContentView(R.layout.change_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                final GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                final EditText edt_current_master = (EditText) dialog.findViewById(R.id.edt_current_master);
                final EditText edt_new_master = (EditText) dialog.findViewById(R.id.edt_new_master);
                final EditText edt_new_remaster = (EditText) dialog.findViewById(R.id.edt_new_remaster);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                final CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_change = (FlatButton) dialog.findViewById(R.id.btn_change);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

                // As in the unlock dialog, the zone grid and the all-zone checkbox are hidden so
                // the task targets only this lock.
                grd_zones.setVisibility(View.GONE);
                check_all_zone.setVisibility(View.GONE);

                // The prefill goes into the current-master field, following the same check_master
                // rule.
                if(preferences.getInt("check_master",-1) == 0)
                {
                    String mast = preferences.getString("master","");
                    edt_current_master.setText(mast);
                }

                if(preferences.getInt("check_permanent",-1) == -1)
                    check_repeat.setVisibility(View.GONE);

                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                            Methods.PermanentDialog(LockPageActivity.this,check_repeat);
                    }
                });

                btn_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        String current_master = edt_current_master.getText().toString();
                        String new_master = edt_new_master.getText().toString();
                        String new_remaster = edt_new_remaster.getText().toString();

                        // All three codes must be exactly six characters and the two new ones must
                        // be equal; otherwise the click is ignored and the dialog stays open.
                        if(current_master.length() == 6 && new_master.length() == 6 && new_remaster.length() == 6)
                        {
                            if(new_master.equals(new_remaster))
                            {
                                byte func_code = 0x03;
                                // NewSifrele receives the current and the new master. Unlike the
                                // Sifrele callers, this handler encodes the whole returned array.
                                char[] encrypted = Methods.NewSifrele(func_code,current_master,new_master);

                                String commands = Helper.ConvertHexByteToString2((byte)encrypted[0]);
                                // Loops over the full array length, so an array of n entries gives
                                // n hex pairs and n-1 spaces.
                                for(int i = 1 ; i < encrypted.length ; i++)
                                    commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[i]);

                                // Same storage call as unlock; on a false result nothing below
                                // runs and the dialog stays open.
                                boolean operation_success = myDbHelper.setTaskByLockID(func_code,commands,"",check_repeat.isChecked(),lock.getId());
                                if(operation_success)
                                {
                                    // Reset comes before the highlight, as in the other dialogs,
                                    // so only btn_change_master stays marked.
                                    setDefaultButtons();
                                    setTaskButton(func_code);

                                    JSONObject obj_log = new JSONObject();
                                    try {
                                        obj_log.put("Code",lock.getCode());
                                        obj_log.put("Description",lock.getDescription());
                                        obj_log.put("Date",Methods.getDatetimeNow());
                                    } catch (JSONException e) {
                                        Log.e("JSON", "Not create json object", e);
                                    }

                                    String json_log = obj_log.toString() ;

                                    // Stored under SET_CHANGE_MASTER_COMMAND, with the same Code,
                                    // Description and Date payload.
                                    myDbHelper.AddLog(LogTypes.SET_CHANGE_MASTER_COMMAND,json_log);

                                    // The cached lock takes the new commands, type 0x03 and repeat
                                    // flag, matching what was just stored.
                                    lock.setCommands(commands);
                                    lock.setAction_type(func_code);
                                    lock.setCode_repeat(check_repeat.isChecked());

                                    if(check_repeat.isChecked())
                                        btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_check_permanent,0,0,0);
                                    else
                                        btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_uncheck_permanent,0,0,0);

                                    lock_task_area.setVisibility(View.VISIBLE);

                                    // While check_master is 0, the current master is remembered as
                                    // typed, not the new one.
                                    if(preferences.getInt("check_master",-1) == 0)
                                    {
                                        editor.putString("master",current_master);
                                        editor.apply();
                                    }
                                    // check_backup is reset to 0 here as in every other successful
                                    // change.
                                    editor.putInt("check_backup",0);
                                    editor.apply();
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Change-user-password task. It reuses change_master_dialog with a new title and new
        // hints, and the current master is still required.
        btn_change_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(LockPageActivity.this,R.style.mydialogstyle);
                dialog.setContentView(R.layout.change_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                final GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                final EditText edt_current_master = (EditText) dialog.findViewById(R.id.edt_current_master);
                TextInputLayout txt_input_new_master = (TextInputLayout) dialog.findViewById(R.id.txt_input_new_master);
                final EditText edt_new_master = (EditText) dialog.findViewById(R.id.edt_new_master);
                TextInputLayout txt_input_new_remaster = (TextInputLayout) dialog.findViewById(R.id.txt_input_new_remaster);
                final EditText edt_new_remaster = (EditText) dialog.findViewById(R.id.edt_new_remaster);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                final CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_change = (FlatButton) dialog.findViewById(R.id.btn_change);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

                grd_zones.setVisibility(View.GONE);
                check_all_zone.setVisibility(View.GONE);

                // Only the texts change; the field ids are those of the master dialog, so the new
                // password is read from edt_new_master.
                txt_title.setText(getResources().getString(R.string.change_user_password));
                txt_input_new_master.setHint(getResources().getString(R.string.enter_new_user_password));
                txt_input_new_remaster.setHint(getResources().getString(R.string.enter_new_user_password));

                // Prefills the current master under the same check_master rule.
                if(preferences.getInt("check_master",-1) == 0)
                {
                    String mast = preferences.getString("master","");
                    edt_current_master.setText(mast);
                }

                if(preferences.getInt("check_permanent",-1) == -1)
                    check_repeat.setVisibility(View.GONE);

                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                            Methods.PermanentDialog(LockPageActivity.this,check_repeat);
                    }
                });

                btn_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        String current_master = edt_current_master.getText().toString();
                        String new_master = edt_new_master.getText().toString();
                        String new_remaster = edt_new_remaster.getText().toString();

                        // The master must be six characters; the user password must be exactly
                        // four characters and equal to its repeat.
                        if(current_master.length() == 6 && new_master.length() == 4 && new_remaster.length() == 4)
                        {
                            if(new_master.equals(new_remaster))
                            {
                                // Function code 0x05 is what setTaskButton and onCreate map to
                                // btn_change_user.
                                byte func_code = 0x05;
                                // The four-character password is left-padded with 00 to six
                                // characters, the same length as a master code; for example, 1234
                                // becomes 001234.
                                char[] encrypted = Methods.NewSifrele(func_code,current_master,"00"+new_master);

                                // Encoded over the whole array, as in the change-master dialog.
                                String commands = Helper.ConvertHexByteToString2((byte)encrypted[0]);
                                for(int i = 1 ; i < encrypted.length ; i++)
                                    commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[i]);

                                // Stored with the same arguments as the other tasks; on a false
                                // result nothing changes and the dialog stays open.
                                boolean operation_success = myDbHelper.setTaskByLockID(func_code,commands,"",check_repeat.isChecked(),lock.getId());
                                if(operation_success)
                                {
                                    setDefaultButtons();
                                    setTaskButton(func_code);

                                    JSONObject obj_log = new JSONObject();
                                    try {
                                        obj_log.put("Code",lock.getCode());
                                        obj_log.put("Description",lock.getDescription());
                                        obj_log.put("Date",Methods.getDatetimeNow());
                                    } catch (JSONException e) {
                                        Log.e("JSON", "Not create json object", e);
                                    }

                                    String json_log = obj_log.toString() ;

                                    // Stored under SET_CHANGE_USER_COMMAND.
                                    myDbHelper.AddLog(LogTypes.SET_CHANGE_USER_COMMAND,json_log);

                                    // The cached lock takes the command string, the 0x05 type and
                                    // the repeat flag.
                                    lock.setCommands(commands);
                                    lock.setAction_type(func_code);
                                    lock.setCode_repeat(check_repeat.isChecked());

                                    if(check_repeat.isChecked())
                                        btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_check_permanent,0,0,0);
                                    else
                                        btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_uncheck_permanent,0,0,0);

                                    lock_task_area.setVisibility(View.VISIBLE);

                                    // Again the current master, not the user password, is what
                                    // gets remembered.
                                    if(preferences.getInt("check_master",-1) == 0)
                                    {
                                        editor.putString("master",current_master);
                                        editor.apply();
                                    }
                                    editor.putInt("check_backup",0);
                                    editor.apply();
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Starts LockSettingsActivity with this lock's id. No dialog here writes action type 6, so
        // its highlight appears only when the stored lock already has that type.
        btn_lock_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lock_settings = new Intent();
                lock_settings.putExtra("LockID",lock.getId());
                lock_settings.setClass(LockPageActivity.this, LockSettingsActivity.class);
                startActivity(lock_settings);
            }
        });

        // Default-settings task. It follows the same flow as unlock with function code 0x0A, a
        // retitled set_master_dialog and the confirm button relabeled to ok.
        btn_default_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Dialog dialog = new Dialog(LockPageActivity.this,R.style.mydialogstyle);
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                final GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
                final EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
                CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
                final CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
                FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
                FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

                txt_title.setText(getResources().getString(R.string.default_settings));
                grd_zones.setVisibility(View.GONE);
                check_all_zone.setVisibility(View.GONE);
                // The confirm button still carries the id btn_unlock from the shared layout; only
                // its label changes.
                btn_unlock.setText(getResources().getString(R.string.ok));

                // Prefills the master under the same check_master rule.
                if(preferences.getInt("check_master",-1) == 0)
                {
                    String mast = preferences.getString("master","");
                    edt_master.setText(mast);
                }

                if(preferences.getInt("check_permanent",-1) == -1)
                    check_repeat.setVisibility(View.GONE);

                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                            Methods.PermanentDialog(LockPageActivity.this,check_repeat);
                    }
                });

                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        String master = edt_master.getText().toString();
                        // Only exactly six characters go on; other input is ignored without a
                        // message.
                        if(master.length() == 6)
                        {
                            // 0x0A is 10, the value onCreate compares against when it highlights
                            // btn_default_settings.
                            byte func_code = 0x0A;
                            // Sifrele again; indexes 0 to 4 of its result are encoded below, as in
                            // the unlock dialog.
                            char[] encrypted = Methods.Sifrele(func_code,master);

                            String commands = Helper.ConvertHexByteToString2((byte)encrypted[0]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[1]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[2]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[3]);
                            commands += " " + Helper.ConvertHexByteToString2((byte)encrypted[4]);

                            // A false result leaves everything as it was and keeps the dialog
                            // open.
                            boolean operation_success = myDbHelper.setTaskByLockID(func_code,commands,"",check_repeat.isChecked(),lock.getId());
                            if(operation_success)
                            {
                                setDefaultButtons();
                                setTaskButton(func_code);

                                JSONObject obj_log = new JSONObject();
                                try {
                                    obj_log.put("Code",lock.getCode());
                                    obj_log.put("Description",lock.getDescription());
                                    obj_log.put("Date",Methods.getDatetimeNow());
                                } catch (JSONException e) {
                                    Log.e("JSON", "Not create json object", e);
                                }

                                String json_log = obj_log.toString() ;

                                // Stored under SET_LOCK_FACTORY_SETTINGS_COMMAND.
                                myDbHelper.AddLog(LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND,json_log);

                                // The cached lock takes the command string, type 0x0A and the
                                // repeat flag.
                                lock.setCommands(commands);
                                lock.setAction_type(func_code);
                                lock.setCode_repeat(check_repeat.isChecked());

                                if(check_repeat.isChecked())
                                    btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_check_permanent,0,0,0);
                                else
                                    btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_uncheck_permanent,0,0,0);

                                lock_task_area.setVisibility(View.VISIBLE);

                                // Remembers the master while check_master is 0, as the unlock
                                // dialog does.
                                if(preferences.getInt("check_master",-1) == 0)
                                {
                                    editor.putString("master",master);
                                    editor.apply();
                                }
                                editor.putInt("check_backup",0);
                                editor.apply();
                                dialog.dismiss();
                            }
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Switches the repeat flag of the stored task. The branch depends on the cached lock,
        // which the task dialogs and this handler keep current.
        btn_permanent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(lock.getCode_repeat())
                {
                    // Removal first asks for confirmation in a warning dialog; nothing is written
                    // until yes is pressed.
                    final SweetAlertDialog sDialog = new SweetAlertDialog(LockPageActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sDialog.setTitleText(getResources().getString(R.string.removing_permanent_of_task));
                    sDialog.setContentText(getResources().getString(R.string.removing_permanent_of_task_are_you_sure));
                    sDialog.setCancelText(getResources().getString(R.string.no));
                    sDialog.showCancelButton(true);
                    sDialog.setConfirmText(getResources().getString(R.string.yes));
                    sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Writes false as the repeat flag for this lock id; on failure the
                            // warning dialog stays as it is.
                            boolean operation_success = myDbHelper.ChangePermanentByLockID(false,lock.getId());
                            if(operation_success)
                            {
                                setDefaultButtons();
                                // Recolors from a fresh database read by lock_id rather than from
                                // the cached lock, so the highlight follows what is stored.
                                setTaskButton(myDbHelper.GetLockByID(lock_id).getAction_type());

                                JSONObject obj_log = new JSONObject();
                                try {
                                    obj_log.put("Code",lock.getCode());
                                    obj_log.put("Description",lock.getDescription());
                                    obj_log.put("Date",Methods.getDatetimeNow());
                                } catch (JSONException e) {
                                    Log.e("JSON", "Not create json object", e);
                                }

                                String json_log = obj_log.toString() ;

                                // Stored under REMOVE_PERMANENT_TASK, then check_backup is reset.
                                myDbHelper.AddLog(LogTypes.REMOVE_PERMANENT_TASK,json_log);
                                editor.putInt("check_backup",0);
                                editor.apply();

                                // The unchecked icon and the cached flag below are updated
                                // together, so the next press takes the adding branch.
                                btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_uncheck_permanent,0,0,0);

                                lock.setCode_repeat(false);
                                // The same dialog turns into a success message. Clearing its
                                // confirm listener stops a second press from running the update
                                // again.
                                sDialog.setContentText(getResources().getString(R.string.this_permanent_of_task_has_been_removed));
                                sDialog.showCancelButton(false);
                                sDialog.setConfirmText(getResources().getString(R.string.ok));
                                sDialog.setConfirmClickListener(null);
                                sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            }

                        }
                    });
                    sDialog.show();
                }
                else
                {
                    // Adding repeat first shows an explanation in the reused internet_dialog
                    // layout; only its confirm button leads on to the yes/no warning.
                    final Dialog dialog = new Dialog(LockPageActivity.this,R.style.mydialogstyle);
                    dialog.setContentView(R.layout.internet_dialog);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                    ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
                    TextView txt_msg = (TextView) dialog.findViewById(R.id.txt);
                    FlatButton btn_ok = (FlatButton) dialog.findViewById(R.id.btn_ok);

                    txt_title.setText(getResources().getString(R.string.security_issue));
                    icon.setImageResource(R.mipmap.task_repeat);
                    // The message joins two string resources with a single space.
                    txt_msg.setText(getResources().getString(R.string.security_content) + " " + getResources().getString(R.string.assigned_tasks_can_be_operated_repeat));
                    btn_ok.setText(getResources().getString(R.string.confirm));

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            final SweetAlertDialog sDialog = new SweetAlertDialog(LockPageActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sDialog.setTitleText(getResources().getString(R.string.adding_permanent_of_task));
                            sDialog.setContentText(getResources().getString(R.string.adding_permanent_of_task_are_you_sure));
                            sDialog.setCancelText(getResources().getString(R.string.no));
                            sDialog.showCancelButton(true);
                            sDialog.setConfirmText(getResources().getString(R.string.yes));
                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                {
                                    // Same flow as removal but sets the flag to true.
                                    boolean operation_success = myDbHelper.ChangePermanentByLockID(true,lock.getId());
                                    if(operation_success)
                                    {
                                        // On success the buttons are recolored from the database
                                        // again, as in removal.
                                        setDefaultButtons();
                                        setTaskButton(myDbHelper.GetLockByID(lock_id).getAction_type());

                                        JSONObject obj_log = new JSONObject();
                                        try {
                                            obj_log.put("Code",lock.getCode());
                                            obj_log.put("Description",lock.getDescription());
                                            obj_log.put("Date",Methods.getDatetimeNow());
                                        } catch (JSONException e) {
                                            Log.e("JSON", "Not create json object", e);
                                        }

                                        String json_log = obj_log.toString() ;

                                        // Stored under ADD_PERMANENT_TASK, then check_backup is
                                        // reset.
                                        myDbHelper.AddLog(LogTypes.ADD_PERMANENT_TASK,json_log);

                                        editor.putInt("check_backup",0);
                                        editor.apply();

                                        // The checked icon and the cached flag set to true
                                        // together route the next press to the removal branch.
                                        btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_check_permanent,0,0,0);

                                        lock.setCode_repeat(true);
                                        // Turns the warning into a success message with its
                                        // listener cleared, as in removal.
                                        sDialog.setContentText(getResources().getString(R.string.this_permanent_of_task_has_been_added));
                                        sDialog.showCancelButton(false);
                                        sDialog.setConfirmText(getResources().getString(R.string.ok));
                                        sDialog.setConfirmClickListener(null);
                                        sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    }
                                }
                            });
                            // The warning is shown before the explanation is dismissed, so the
                            // user moves straight from one dialog to the next.
                            sDialog.show();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                }
            }
        });

        // Cancelling clears the stored task after a yes/no confirmation.
        btn_cancel_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final SweetAlertDialog sDialog = new SweetAlertDialog(LockPageActivity.this, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(getResources().getString(R.string.removing_task));
                sDialog.setContentText(getResources().getString(R.string.removing_task_are_you_sure));
                sDialog.setCancelText(getResources().getString(R.string.no));
                sDialog.showCancelButton(true);
                sDialog.setConfirmText(getResources().getString(R.string.yes));
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Writes action type 0, empty commands, an empty third value and no
                        // repeat, the same state that onCreate treats as no task.
                        boolean operation_success = myDbHelper.setTaskByLockID(0,"","",false,lock.getId());
                        if(operation_success)
                        {
                            setDefaultButtons();
                            // If the stored type reads back as 0, no branch of setTaskButton
                            // matches and all five buttons keep the default colors just set.
                            setTaskButton(myDbHelper.GetLockByID(lock_id).getAction_type());

                            JSONObject obj_log = new JSONObject();
                            try {
                                obj_log.put("Code",lock.getCode());
                                obj_log.put("Description",lock.getDescription());
                                obj_log.put("Date",Methods.getDatetimeNow());
                            } catch (JSONException e) {
                                Log.e("JSON", "Not create json object", e);
                            }

                            String json_log = obj_log.toString() ;

                            // Stored under CANCEL_TASK, then check_backup is reset.
                            myDbHelper.AddLog(LogTypes.CANCEL_TASK,json_log);

                            editor.putInt("check_backup",0);
                            editor.apply();

                            // With no task left, the permanent icon shows unchecked.
                            btn_permanent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_uncheck_permanent,0,0,0);

                            // The cached lock is reset to match, so a later permanent press takes
                            // the adding branch.
                            lock.setCommands("");
                            lock.setAction_type(0x00);
                            lock.setCode_repeat(false);

                            // The task row is hidden again, as onCreate does for type 0.
                            lock_task_area.setVisibility(View.GONE);

                            // The warning turns into a success message with its listener cleared,
                            // so a second press changes nothing.
                            sDialog.setContentText(getResources().getString(R.string.this_task_has_been_removed));
                            sDialog.showCancelButton(false);
                            sDialog.setConfirmText(getResources().getString(R.string.ok));
                            sDialog.setConfirmClickListener(null);
                            sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }
                });
                sDialog.show();
            }
        });

        //////////////////------------MENU BUTTON-----------////////////////////
        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bulk zone and lock actions go to Methods with this activity, the database
                // helper, the editor and the drawer with its panel.
                Methods.AddZone(LockPageActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(LockPageActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open-all, master and factory actions also receive the preferences, unlike
                // the zone, delete and operation actions.
                Methods.OpenAllLocks(LockPageActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(LockPageActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllMaster(LockPageActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllFactory(LockPageActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes operations through Methods.removeAllOperation with the same arguments as
                // the zone actions.
                Methods.removeAllOperation(LockPageActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EventLogsActivity, where the log rows written by this screen can be
                // viewed.
                Intent event_logs = new Intent();
                event_logs.setClass(LockPageActivity.this,EventLogsActivity.class);
                startActivity(event_logs);
            }
        });

        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens GeneralSettingsActivity; the preferences it may change are read again when
                // onRestart rebuilds this screen.
                Intent general_settings = new Intent();
                general_settings.setClass(LockPageActivity.this,GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });

        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens InfoActivity with no extras.
                Intent info_activity = new Intent();
                info_activity.setClass(LockPageActivity.this,InfoActivity.class);
                startActivity(info_activity);
            }
        });

        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout gets the editor, the preferences, the database helper and the drawer.
                Methods.logout(LockPageActivity.this,editor,preferences,myDbHelper,mDrawerLayout,drawer_right);
            }
        });
    }

    /**
     * Adds nothing to the default back behavior; btn_back depends on this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When the activity restarts after being stopped, it finishes itself and starts again from the
     * same intent, so onCreate reloads the lock and the preferences.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    /**
     * Resets the five task buttons to the white color pair. Callers run this right before
     * setTaskButton so that at most one highlight remains.
     */
    private void setDefaultButtons()
    {
        btn_unlock.setButtonColor(getResources().getColor(R.color.dialog_btn_white));
        btn_unlock.setShadowColor(getResources().getColor(R.color.dialog_btn_white_pressed));
        btn_change_master.setButtonColor(getResources().getColor(R.color.dialog_btn_white));
        btn_change_master.setShadowColor(getResources().getColor(R.color.dialog_btn_white_pressed));
        btn_change_user.setButtonColor(getResources().getColor(R.color.dialog_btn_white));
        btn_change_user.setShadowColor(getResources().getColor(R.color.dialog_btn_white_pressed));
        btn_lock_settings.setButtonColor(getResources().getColor(R.color.dialog_btn_white));
        btn_lock_settings.setShadowColor(getResources().getColor(R.color.dialog_btn_white_pressed));
        btn_default_settings.setButtonColor(getResources().getColor(R.color.dialog_btn_white));
        btn_default_settings.setShadowColor(getResources().getColor(R.color.dialog_btn_white_pressed));
    }

    /**
     * Highlights the button whose function code equals action_type: 0x02 unlock, 0x03 master, 0x05
     * user, 0x06 lock settings, 0x0A default settings. Any other value, 0 included, changes
     * nothing, so this method alone never clears an older highlight.
     */
    private void setTaskButton(int action_type)
    {
        if(action_type == 0x02)
        {
            btn_unlock.setButtonColor(getResources().getColor(R.color.tabBg));
            btn_unlock.setShadowColor(getResources().getColor(R.color.selectTabBg));
        }
        else if(action_type == 0x03)
        {
            btn_change_master.setButtonColor(getResources().getColor(R.color.tabBg));
            btn_change_master.setShadowColor(getResources().getColor(R.color.selectTabBg));
        }
        else if(action_type == 0x05)
        {
            btn_change_user.setButtonColor(getResources().getColor(R.color.tabBg));
            btn_change_user.setShadowColor(getResources().getColor(R.color.selectTabBg));
        }
        else if(action_type == 0x06)
        {
            btn_lock_settings.setButtonColor(getResources().getColor(R.color.tabBg));
            btn_lock_settings.setShadowColor(getResources().getColor(R.color.selectTabBg));
        }
        else if(action_type == 0x0A)
        {
            btn_default_settings.setButtonColor(getResources().getColor(R.color.tabBg));
            btn_default_settings.setShadowColor(getResources().getColor(R.color.selectTabBg));
        }
    }

}
