/*
 * Shows one lock's eight settings switches, filled from the database in onCreate, and queues a
 * settings command either for that lock or for the zones the user picks. The lock id comes in as
 * the "LockID" intent extra, the Lock and its LockSettings are read through DatabaseHelper, and
 * calculateParam packs the current switch states into the parameter stored with each queued task.
 * Both write buttons open the same dialog layout, which asks for a six-character master code and
 * runs it through Methods.Sifrele with function code 0x06 to build a space-separated hex command
 * string. After a task is queued, the code adds a log entry, sets the check_backup preference to 0
 * and starts MainActivity. While the locker switch is on, it forces closing on and locks it.
 * Drawer menu items hand off to Methods helpers or open other activities.
 */
package velvoza.vemus.com.velvoza;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.processbutton.FlatButton;
import com.kyleduo.switchbutton.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSettingsActivity extends AppCompatActivity {


    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    RelativeLayout drawer_right,edit_profile_area;
    RelativeLayout btn_menu_add_zone, btn_menu_delete_zone, btn_menu_open_locks, btn_menu_delete_locks,
            btn_menu_master, btn_menu_factory,btn_menu_operation, btn_menu_logs;

    LinearLayout btn_menu_settings,btn_menu_info, btn_menu_logout;
    TextView menu_acc_name, menu_name_surname,menu_authority_level,appbar_title;
    ImageView btn_back, bar_icon;
    ImageButton img_menu;
    CircleImageView profile_image;
    DatabaseHelper myDbHelper;
    SharedPreferences preferences;
    /**
     * One editor is shared by every handler here, and each write is followed by its own apply(),
     * so no later commit step is needed.
     */
    SharedPreferences.Editor editor;
    /**
     * Taken from the "LockID" extra, which becomes 0 when the extra is missing; onCreate then
     * passes it to GetLockByID.
     */
    int lock_id=0;

    /**
     * Filled once in onCreate and used for the title, the settings lookup, the task target and the
     * log fields, so every later use depends on GetLockByID having returned a lock.
     */
    Lock lock=null;
    /**
     * locker is a library SwitchButton while the other seven are platform Switches; all eight feed
     * calculateParam and ReadSettings, and locker alone drives the closing switch.
     */
    SwitchButton locker;
    Switch penalty, closing, sound, service, lock_open,reset,block;
    FlatButton btn_write,btn_all_write;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_settings);
        lock_id = getIntent().getIntExtra("LockID",0);
        myDbHelper=new DatabaseHelper(getApplicationContext());
        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor=preferences.edit();
        lock = myDbHelper.GetLockByID(lock_id);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_homepage);
        drawer_right=(RelativeLayout) findViewById(R.id.drawer_right);
        img_menu=(ImageButton) findViewById(R.id.img_menu);
        edit_profile_area=(RelativeLayout) findViewById(R.id.edit_profile_area);
        profile_image=(CircleImageView) findViewById(R.id.profile_image);
        btn_menu_add_zone= (RelativeLayout) findViewById(R.id.btn_menu_add_zone);
        btn_menu_delete_zone= (RelativeLayout) findViewById(R.id.btn_menu_delete_zone);
        btn_menu_open_locks= (RelativeLayout) findViewById(R.id.btn_menu_open_locks);
        btn_menu_delete_locks= (RelativeLayout) findViewById(R.id.btn_menu_delete_locks);
        btn_menu_master= (RelativeLayout) findViewById(R.id.btn_menu_master);
        btn_menu_factory= (RelativeLayout) findViewById(R.id.btn_menu_factory);
        btn_menu_operation= (RelativeLayout) findViewById(R.id.btn_menu_operation);
        btn_menu_logs= (RelativeLayout) findViewById(R.id.btn_menu_logs);
        btn_menu_settings = (LinearLayout) findViewById(R.id.btn_menu_settings);
        btn_menu_info= (LinearLayout) findViewById(R.id.btn_menu_info);
        btn_menu_logout= (LinearLayout) findViewById(R.id.btn_menu_logout);
        menu_acc_name= (TextView) findViewById(R.id.menu_acc_name);
        menu_name_surname= (TextView) findViewById(R.id.menu_name_surname);
        menu_authority_level= (TextView) findViewById(R.id.menu_authority_level);
        // The drawer header is filled from preferences: a missing string gives "", and a missing
        // AuthorityLevel gives -1, which is passed to Methods.getAuthorityLevel as it is.
        menu_acc_name.setText(preferences.getString("AccountName",""));
        menu_name_surname.setText(preferences.getString("NameSurname",""));
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel",-1)));
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));

        appbar_title=(TextView) findViewById(R.id.appbar_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        bar_icon=(ImageView) findViewById(R.id.bar_icon);
        bar_icon.setVisibility(View.GONE);
        // The title is the lock code and description followed by the localized settings word, so
        // this line needs a non-null lock.
        appbar_title.setText(lock.getCode()+" - "+lock.getDescription()+" "+getResources().getString(R.string.settings));

        locker= (SwitchButton) findViewById(R.id.locker_switch);
        sound= (Switch) findViewById(R.id.sound_switch);
        penalty= (Switch) findViewById(R.id.penalty_switch);
        service= (Switch) findViewById(R.id.service_switch);
        closing= (Switch) findViewById(R.id.closing_switch);
        lock_open= (Switch) findViewById(R.id.lock_open_switch);
        reset= (Switch) findViewById(R.id.reset_switch);
        block= (Switch) findViewById(R.id.block_switch);

        btn_write= (FlatButton) findViewById(R.id.btn_write);
        btn_all_write= (FlatButton) findViewById(R.id.btn_all_write);

        // ReadSettings runs before any listener is attached, so its setChecked calls fire no
        // listener; the block below therefore repeats the locker listener's effect by hand for the
        // initial state.
        ReadSettings(lock.getId());
        if(locker.isChecked())
        {
            closing.setChecked(true);
            closing.setEnabled(false);
        }

        // Turning locker off unchecks closing as well as enabling it again, so switching locker on
        // and then off clears a closing value loaded from the database.
        locker.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(isChecked)
                {
                    closing.setChecked(true);
                    closing.setEnabled(false);
                }
                else
                {
                    closing.setChecked(false);
                    closing.setEnabled(true);
                }
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the right drawer when it is closed and closes it when it is open.
                if(mDrawerLayout.isDrawerOpen(drawer_right))
                {
                    mDrawerLayout.closeDrawer(drawer_right);
                }
                else if (!mDrawerLayout.isDrawerOpen(drawer_right))
                {
                    mDrawerLayout.openDrawer(drawer_right);
                }
            }
        });
        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile_settings = new Intent();
                profile_settings.setClass(LockSettingsActivity.this, ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The LayoutParams copy is changed to full width and content height here, but it
                // is only applied after show() further down, once the dialog's window exists.
                final Dialog dialog = new Dialog(LockSettingsActivity.this,R.style.mydialogstyle);
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView txt_title=(TextView)dialog.findViewById(R.id.txt_title );
                GridView grd_zones=(GridView)dialog.findViewById(R.id.grd_zones );
                final EditText edt_master=(EditText)dialog.findViewById(R.id.edt_master );
                CheckBox check_all_zone=(CheckBox)dialog.findViewById(R.id.check_all_zone );
                final CheckBox check_repeat=(CheckBox)dialog.findViewById(R.id.check_repeat );
                FlatButton btn_unlock=(FlatButton)dialog.findViewById(R.id.btn_unlock );
                FlatButton btn_cancel=(FlatButton)dialog.findViewById(R.id.btn_cancel );
                txt_title.setText(getResources().getString(R.string.lock_settings));
                // Both dialogs reuse one layout; this single-lock dialog hides the zone grid and
                // the all-zones checkbox, leaving only the code field and the repeat option.
                grd_zones.setVisibility(View.GONE);
                check_all_zone.setVisibility(View.GONE);

                // A stored code is filled in only when check_master is exactly 0; a missing key
                // reads as -1, and any value other than 0 leaves the field empty.
                if(preferences.getInt("check_master",-1)==0)
                {
                    String mast=preferences.getString("master","");
                    edt_master.setText(mast);
                }

                // The repeat checkbox is shown only when check_permanent holds a value other than
                // -1; a missing key counts as -1 and hides it.
                if(preferences.getInt("check_permanent",-1)==-1)
                {
                    check_repeat.setVisibility(View.GONE);
                }
                // Only checking the box opens Methods.PermanentDialog, which receives the checkbox
                // itself; unchecking it does nothing more.
                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked==true)
                        {
                            Methods.PermanentDialog(LockSettingsActivity.this,check_repeat);
                        }
                    }
                });

                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String master=edt_master.getText().toString();
                        // Any input that is not exactly six characters long is ignored without a
                        // message, and the dialog stays open.
                        if(master.length()==6)
                        {
                            // func_code is both the command code here and the task type in
                            // setTaskByLockID; both dialogs use this pair.
                            byte func_code=0x06;
                            char[] encoded= Methods.Sifrele(func_code,master);
                            // Each char of the encoded array is cast to a byte and written as hex,
                            // with single spaces between entries; reading encoded[0] first means
                            // the array must hold at least one entry.
                            String commands = Helper.ConvertHexByteToString2((byte) encoded[0]);
                            for (int i=1;i<encoded.length;i++){
                                commands+=" "+Helper.ConvertHexByteToString2((byte) encoded[i]);
                            }

                            // calculateParam reads the switches at click time, so the task carries
                            // what is on screen now, not what was loaded. The whole follow-up
                            // (log, preferences, navigation, dismiss) runs only when
                            // setTaskByLockID returns true; on false, the dialog stays open and
                            // nothing else changes.
                            if(myDbHelper.setTaskByLockID(func_code,commands,calculateParam(),check_repeat.isChecked(),lock.getId()))
                            {
                                /*############## log-e kayit et ################*/
                                JSONObject obj_log = new JSONObject();
                                // If a put throws, the error is logged and the object is still
                                // written with whatever keys it already held.
                                try {
                                    obj_log.put("Code",lock.getCode());
                                    obj_log.put("Description",lock.getDescription());
                                    obj_log.put("Date",Methods.getDatetimeNow());
                                }
                                catch (JSONException e)
                                {
                                    Log.e("JSON", "Not create json object", e);
                                }
                                String json_log=obj_log.toString();
                                myDbHelper.AddLog(LogTypes.SET_CHANGE_LOCK_SETTINGS_COMMAND,json_log);

                                //########### yeni komut eklendi, log gecmisi geri alınamaz
                                editor.putInt("check_backup",0);
                                editor.apply();

                                /***************** eger gecici hash kod ise, yaz ****************************/
                                if(preferences.getInt("check_master",-1)==0)
                                {
                                    // Stores the typed code so that the next dialog opened under
                                    // the same check_master value is prefilled with it.
                                    editor.putString("master",master);
                                    editor.apply();
                                }


                                // MainActivity is started with the "pos" extra set to 2, and only
                                // then is the dialog dismissed.
                                Intent mainpage = new Intent();
                                mainpage.setClass(LockSettingsActivity.this, MainActivity.class);
                                mainpage.putExtra("pos",2);
                                startActivity(mainpage);
                                dialog.dismiss();
                            }
                        }
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });

        btn_all_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(LockSettingsActivity.this,R.style.mydialogstyle);
                dialog.setContentView(R.layout.set_master_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView txt_title=(TextView)dialog.findViewById(R.id.txt_title );
                GridView grd_zones=(GridView)dialog.findViewById(R.id.grd_zones );
                final EditText edt_master=(EditText)dialog.findViewById(R.id.edt_master );
                CheckBox check_all_zone=(CheckBox)dialog.findViewById(R.id.check_all_zone );
                final CheckBox check_repeat=(CheckBox)dialog.findViewById(R.id.check_repeat );
                FlatButton btn_unlock=(FlatButton)dialog.findViewById(R.id.btn_unlock );
                FlatButton btn_cancel=(FlatButton)dialog.findViewById(R.id.btn_cancel );
                txt_title.setText(getResources().getString(R.string.lock_settings));

                if(preferences.getInt("check_master",-1)==0)
                {
                    String mast=preferences.getString("master","");
                    edt_master.setText(mast);
                }

                if(preferences.getInt("check_permanent",-1)==-1)
                {
                    check_repeat.setVisibility(View.GONE);
                }
                // The list is a fresh copy of GetCheckZoneList1, and the adapter holds this same
                // list, so the setCheck changes below show up after notifyDataSetChanged and are
                // read again at submit.
                final List<CheckZone> checkZoneList =new ArrayList<CheckZone>();
                checkZoneList.addAll(myDbHelper.GetCheckZoneList1());

                final CheckZoneAdapter zoneAdapter =new CheckZoneAdapter(checkZoneList,LockSettingsActivity.this);
                grd_zones.setAdapter(zoneAdapter);

                // Checking the box marks every zone; unchecking it leaves the current selections
                // as they are.
                check_all_zone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked==true)
                        {
                            for (int i = 0; i< checkZoneList.size();i++)
                            {
                                checkZoneList.get(i).setCheck(true);
                            }
                            zoneAdapter.notifyDataSetChanged();
                        }
                    }
                });

                check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked==true)
                        {
                            Methods.PermanentDialog(LockSettingsActivity.this,check_repeat);
                        }
                    }
                });

                btn_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String master=edt_master.getText().toString();
                        if(master.length()==6)
                        {
                            // The command string is built the same way as in the single-lock
                            // dialog, once per click, and then reused for every selected zone.
                            byte func_code=0x06;
                            char[] encoded= Methods.Sifrele(func_code,master);
                            String commands = Helper.ConvertHexByteToString2((byte) encoded[0]);
                            for (int i=1;i<encoded.length;i++){
                                commands+=" "+Helper.ConvertHexByteToString2((byte) encoded[i]);
                            }

                            // One task and one log entry are made for each checked zone. The
                            // result of setTaskByZoneID is not checked, so logging and
                            // check_backup run for each checked zone either way. With no zone
                            // checked, nothing is queued or logged, but the code is still saved
                            // and MainActivity is still opened.
                            for(int i=0;i<checkZoneList.size();i++)
                            {
                                if(checkZoneList.get(i).getCheck()==true)
                                {
                                    // The parameter is recalculated on each pass, but the switches
                                    // cannot change during the loop, so every zone gets the same
                                    // value.
                                    myDbHelper.setTaskByZoneID(func_code,commands,calculateParam(),check_repeat.isChecked(),
                                            checkZoneList.get(i).getZone().getId());
                                    /*############## log-e kayit et ################*/
                                    JSONObject obj_log = new JSONObject();
                                    try {
                                        // A zone entry logs the zone name and date only, unlike
                                        // the single-lock entry, which logs the lock code and
                                        // description.
                                        obj_log.put("Zone",checkZoneList.get(i).getZone().getName());
                                        obj_log.put("Date",Methods.getDatetimeNow());
                                    }
                                    catch (JSONException e)
                                    {
                                        Log.e("JSON", "Not create json object", e);
                                    }
                                    String json_log=obj_log.toString();
                                    myDbHelper.AddLog(LogTypes.SET_CHANGE_LOCK_SETTINGS_COMMAND_IN_ZONE,json_log);


                                    //########### yeni komut eklendi, log gecmisi geri alınamaz
                                    editor.putInt("check_backup",0);
                                    // apply() runs once for each checked zone; the stored value is
                                    // 0 no matter how many zones were written.
                                    editor.apply();
                                }
                            }

                            /***************** eger gecici hash kod ise, yaz ****************************/
                            if(preferences.getInt("check_master",-1)==0)
                            {
                                // Runs after the loop whether or not any zone was checked, so a
                                // six-character code is saved even when no task was queued.
                                editor.putString("master",master);
                                editor.apply();
                            }

                            Intent mainpage = new Intent();
                            mainpage.setClass(LockSettingsActivity.this, MainActivity.class);
                            mainpage.putExtra("pos",2);
                            startActivity(mainpage);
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
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });



        // The menu items below pass this activity, the database helper, the shared editor and the
        // drawer views to static Methods helpers; some of them also receive preferences. Each
        // handler only forwards the click, so any confirmation or drawer closing happens inside
        // those helpers.
        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AddZone(LockSettingsActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(LockSettingsActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.OpenAllLocks(LockSettingsActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(LockSettingsActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllMaster(LockSettingsActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllFactory(LockSettingsActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.removeAllOperation(LockSettingsActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        // The log, settings and info items open their activities on top of this one and leave the
        // drawer as it is.
        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent event_logs = new Intent();
                event_logs.setClass(LockSettingsActivity.this, EventLogsActivity.class);
                startActivity(event_logs);
            }
        });

        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent general_settings = new Intent();
                general_settings.setClass(LockSettingsActivity.this, GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });

        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_activity = new Intent();
                info_activity.setClass(LockSettingsActivity.this, InfoActivity.class);
                startActivity(info_activity);
            }
        });

        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.logout(LockSettingsActivity.this,editor,preferences,myDbHelper,mDrawerLayout,drawer_right);
            }
        });
    }

    /**
     * Only a stored value of exactly 1 turns a switch on; this method never unchecks anything, so
     * any other value leaves the switch in its layout default. Called once from onCreate, before
     * the locker listener is attached.
     */
    public void ReadSettings(int lock_id)
    {
        // The returned object is used without a null check, so a settings row must exist for the
        // lock id.
        LockSettings lockSettings = myDbHelper.getLockSettingsByLockID(lock_id);
        if(lockSettings.getLocker()==1)
        {
            locker.setChecked(true);
        }
        if(lockSettings.getSound()==1)
        {
            sound.setChecked(true);
        }
        if(lockSettings.getPenalty()==1)
        {
            penalty.setChecked(true);
        }
        if(lockSettings.getService()==1)
        {
            service.setChecked(true);
        }
        if(lockSettings.getClosing()==1)
        {
            closing.setChecked(true);
        }
        if(lockSettings.getLock_open()==1)
        {
            lock_open.setChecked(true);
        }
        if(lockSettings.getReset()==1)
        {
            reset.setChecked(true);
        }
        if(lockSettings.getBlock()==1)
        {
            block.setChecked(true);
        }
    }

    // Packs the switch states into one bit mask byte, returned as its hex text
    public String calculateParam()
    {
        // Each switch adds its own power of two: locker 1, sound 2, penalty 4, service 8, closing
        // 16, lock_open 32, reset 64, block 128. For example, locker on forces closing on, giving
        // at least 1 + 16 = 17; adding sound makes 19. With all eight on, the sum is 255, so the
        // value always fits in one byte.
        int sum=0;
        if(locker.isChecked())
        {
            sum++;
        }
        if(sound.isChecked())
        {
            sum+=2;
        }
        if(penalty.isChecked())
        {
            sum+=4;
        }
        if(service.isChecked())
        {
            sum+=8;
        }
        if(closing.isChecked())
        {
            sum+=16;
        }
        if(lock_open.isChecked())
        {
            sum+=32;
        }
        if(reset.isChecked())
        {
            sum+=64;
        }
        if(block.isChecked())
        {
            sum+=128;
        }
        // The int is turned into a byte array and then into space-separated hex text, and only the
        // fourth token is kept; since the sum never goes above 255, that single token is what is
        // returned for storage with the task.
        byte[] byte_sum=Helper.intToByteArray(sum);
        return Helper.ConvertHexByteArrayToString(byte_sum).split(" ")[3];
    }
}
