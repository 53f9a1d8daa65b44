/*
 * Drives a settings screen that shows the signed-in user's profile in a right-hand drawer, toggles
 * three persisted options and uploads the local database as a backup through a SOAP web service.
 * All state is kept in the default SharedPreferences, and each flag uses 0 for enabled and -1 for
 * disabled, matching the -1 default read in onCreate. The two security switches require
 * confirmation in a dialog, while the auto-backup switch schedules or cancels a daily broadcast
 * through AlarmManager. A manual backup runs from the backup button to a confirmation dialog, then
 * callService on a worker thread, then printServiceOutput back on the main thread. That path uses
 * the shared handler and sDialog fields.
 */
package velvoza.vemus.com.velvoza;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity holding the general settings page and the shared side menu, wiring every view listener
 * in onCreate.
 */
public class GeneralSettingsActivity extends AppCompatActivity {
    ImageView btn_back, master_warning_icon, bar_icon, permanent_warning_icon, btn_backup;
    TextView menu_acc_name, menu_name_surname, menu_authority_level, appbar_title, txt_backup_date;
    RelativeLayout btn_menu_add_zone, btn_menu_delete_zone, btn_menu_open_locks, btn_menu_delete_locks, btn_menu_master, btn_menu_factory, btn_menu_operation, btn_menu_logs, drawer_right, edit_profile_area;
    LinearLayout btn_menu_settings, btn_menu_info, btn_menu_logout;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    ImageButton img_menu;
    CircleImageView profile_image;
    Toolbar toolbar;

    /**
     * Each switch mirrors one preference flag: check_master, check_permanent and
     * check_auto_backup.
     */
    Switch master_switch, permanent_switch, auto_backup_switch;

    /**
     * Created on the main thread when a backup is confirmed, so posts from the worker thread run
     * UI updates on the main thread; it stays null until the first confirmation.
     */
    private Handler handler;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Local database helper, used for the backup file, the backup log entry and the side-menu
     * actions.
     */
    DatabaseHelper myDbHelper;

    /**
     * Backup dialog shared by the confirm handler, the worker thread's failure path and
     * printServiceOutput, which morph the same instance through warning, progress, success or
     * error types.
     */
    SweetAlertDialog sDialog;

    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * The endpoint can be overridden through the velvoza.ws.url system property, and otherwise
     * falls back to the built-in address.
     */
    private static String URL = System.getProperty("velvoza.ws.url", "http://203.0.113.10/WebService1.asmx");
    /**
     * Remote operation name and its SOAPAction header; the two must name the same operation for
     * the service to dispatch the call.
     */
    private static String METHOD_NAME = "BacupDB";
    private static String SOAP_ACTION = "http://tempuri.org/BacupDB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);

        // Helper and editor are built before any listener is attached, because the listeners and
        // Methods calls below write through them.
        myDbHelper = new DatabaseHelper(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        // Decodes the stored Base64 profile picture into a bitmap for the drawer header.
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64", "")));

        master_warning_icon = (ImageView) findViewById(R.id.master_warning_icon);
        master_switch = (Switch) findViewById(R.id.master_switch);

        permanent_warning_icon = (ImageView) findViewById(R.id.permanent_warning_icon);
        permanent_switch = (Switch) findViewById(R.id.permanent_switch);

        auto_backup_switch = (Switch) findViewById(R.id.auto_backup_switch);
        txt_backup_date = (TextView) findViewById(R.id.txt_backup_date);
        btn_backup = (ImageView) findViewById(R.id.btn_backup);

        appbar_title = (TextView) findViewById(R.id.appbar_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        bar_icon = (ImageView) findViewById(R.id.bar_icon);

        //set visible Gone bar icon
        bar_icon.setVisibility(View.GONE);

        // Account name
        menu_acc_name.setText(preferences.getString("AccountName", ""));

        // Set Toolbar title
        appbar_title.setText(getResources().getString(R.string.general_settings));

        // Shows the date of the last successful backup in parentheses; printServiceOutput rewrites
        // this label in the same format after a new backup.
        txt_backup_date.setText("(" + preferences.getString("DbDate", "") + ")");

        //User info
        menu_name_surname.setText(preferences.getString("NameSurname", ""));
        // The stored integer level, defaulting to -1 when absent, is turned into display text by
        // Methods.getAuthorityLevel.
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel", -1)));

        // Restoring the switch state here, before the change listeners are attached further down,
        // keeps the confirmation dialogs from opening on load. A flag of 0 checks the switch and
        // leaves its warning icon visible; any other value hides the icon.
        if (preferences.getInt("check_master", -1) == 0)
            master_switch.setChecked(true);
        else
            master_warning_icon.setVisibility(View.GONE);

        if (preferences.getInt("check_permanent", -1) == 0)
            permanent_switch.setChecked(true);
        else
            permanent_warning_icon.setVisibility(View.GONE);

        // Only the switch position is restored; the alarm itself is not rescheduled here.
        if (preferences.getInt("check_auto_backup", -1) == 0)
            auto_backup_switch.setChecked(true);


        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Raises the drawer panel above its siblings so it draws over the page content and
        // receives touches.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();

        // Toggles the right-hand drawer: closes it if open, otherwise opens it.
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

        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile_settings = new Intent();
                profile_settings.setClass(GeneralSettingsActivity.this, ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Enabling opens a confirmation dialog, and the flag is only written as 0 when the user
        // presses confirm. Disabling clears the stored master string, sets the flag to -1 and
        // hides the warning icon straight away.
        master_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    final Dialog dialog = new Dialog(GeneralSettingsActivity.this, R.style.mydialogstyle);
                    dialog.setContentView(R.layout.internet_dialog);
                    // Touching outside cancels the dialog, which fires the cancel listener below
                    // rather than the confirm path.
                    dialog.setCanceledOnTouchOutside(true);
                    // Copies the dialog window's attributes and widens them to full width with
                    // content height; the copy is applied after show().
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
                    txt_msg.setText(getResources().getString(R.string.security_content) + " " + getResources().getString(R.string.assigned_tasks_can_be_operated_repeat));
                    btn_ok.setText(getResources().getString(R.string.confirm));

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            master_warning_icon.setVisibility(View.VISIBLE);
                            // Persists the enabled state only on explicit confirmation; dismiss()
                            // does not trigger the cancel listener, so the switch stays checked.
                            editor.putInt("check_master", 0);
                            editor.apply();
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling turns the switch back off, which re-enters this
                            // listener's else branch and writes -1, so the stored flag and the
                            // switch stay in step.
                            master_switch.setChecked(false);
                        }
                    });

                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                } else {
                    master_warning_icon.setVisibility(View.GONE);
                    editor.putString("master", "");
                    editor.putInt("check_master", -1);
                    editor.apply();
                }

            }
        });

        // Same confirm-before-enable flow as the master switch, backed by the check_permanent
        // flag; disabling only resets the flag and hides the icon.
        permanent_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    final Dialog dialog = new Dialog(GeneralSettingsActivity.this, R.style.mydialogstyle);
                    dialog.setContentView(R.layout.internet_dialog);
                    dialog.setCanceledOnTouchOutside(true);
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
                    txt_msg.setText(getResources().getString(R.string.security_content) + " " + getResources().getString(R.string.assigned_tasks_can_be_operated_repeat));
                    btn_ok.setText(getResources().getString(R.string.confirm));

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            permanent_warning_icon.setVisibility(View.VISIBLE);
                            editor.putInt("check_permanent", 0);
                            editor.apply();
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Unchecking on cancel routes through the else branch below, storing
                            // -1 and hiding the warning icon.
                            permanent_switch.setChecked(false);
                        }
                    });

                    dialog.show();
                    dialog.getWindow().setAttributes(lp);
                } else {
                    permanent_warning_icon.setVisibility(View.GONE);
                    editor.putInt("check_permanent", -1);
                    editor.apply();
                }

            }
        });

        // Schedules or cancels a repeating broadcast to MyBroadcastReceiver and records the choice
        // in check_auto_backup.
        auto_backup_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent in = new Intent(getBaseContext(), MyBroadcastReceiver.class);
                    // Request code 1 with an equal intent identifies the alarm, so the cancel
                    // branch rebuilds the same PendingIntent to match it. Calling setRepeating
                    // again with it replaces the earlier schedule instead of adding a second one.
                    PendingIntent pi = PendingIntent.getBroadcast(getBaseContext(), 1, in, 0);
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                    // One day in milliseconds
                    int interval = 86400000;

                    // The first trigger time is the current moment, so the first broadcast is due
                    // at once and then repeats every 24 × 60 × 60 × 1000 = 86400000 ms.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());

                    // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pi);
                    editor.putInt("check_auto_backup", 0);
                    editor.apply();
                } else {

                    // Builds a PendingIntent equal to the scheduling one so that cancel removes
                    // that alarm.
                    Intent in = new Intent(getBaseContext(), MyBroadcastReceiver.class);
                    PendingIntent pi = PendingIntent.getBroadcast(getBaseContext(), 1, in, 0);
                    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    am.cancel(pi);
                    editor.putInt("check_auto_backup", -1);
                    editor.apply();
                }

            }
        });

        // Without a network connection only the internet dialog is shown; otherwise the user is
        // asked to confirm the backup before any upload starts.
        btn_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Methods.isNetworkAvailable(GeneralSettingsActivity.this)) {
                    Methods.InternetDialog(GeneralSettingsActivity.this);
                } else {
                sDialog = new SweetAlertDialog(GeneralSettingsActivity.this, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(getResources().getString(R.string.backup));
                sDialog.setContentText(getResources().getString(R.string.do_you_want_to_backup_your_existing_information));
                sDialog.setCancelText(getResources().getString(R.string.no));
                sDialog.setConfirmText(getResources().getString(R.string.yes));
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Reuses the open dialog as a progress spinner and makes it
                        // non-cancellable with no cancel button, so it cannot be closed until
                        // printServiceOutput or the failure path changes it.
                        sDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        sDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.tabBg));
                        sDialog.setContentText(getResources().getString(R.string.backing_up_please_wait));
                        sDialog.showCancelButton(false);
                        sDialog.setCancelable(false);
                        // The handler must exist before callService starts the worker thread,
                        // because every result path posts through it.
                        handler = new Handler();
                        callService();
                    }
                });
                sDialog.show();
            }
            }
        });

        //Side menu Item click operations
        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.AddZone(GeneralSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(GeneralSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.OpenAllLocks(GeneralSettingsActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(GeneralSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.AllMaster(GeneralSettingsActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.AllFactory(GeneralSettingsActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.removeAllOperation(GeneralSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent event_logs = new Intent();
                event_logs.setClass(GeneralSettingsActivity.this, EventLogsActivity.class);
                startActivity(event_logs);
            }
        });

        // Settings is this screen already, so the item only closes the drawer.
        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(drawer_right);
            }
        });

        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Info activity
                Intent info_activity = new Intent();
                info_activity.setClass(GeneralSettingsActivity.this, InfoActivity.class);
                startActivity(info_activity);
            }
        });

        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.logout(GeneralSettingsActivity.this, editor, preferences, myDbHelper, mDrawerLayout, drawer_right);
            }
        });
    }

    /**
     * Runs the backup upload. Identifiers and the database file contents are read on the calling
     * (main) thread, and only the network exchange runs on a new thread. Missing account, user and
     * database ids default to 0, and a missing session to an empty string.
     */
    private void callService() {
        final int acc_id = preferences.getInt("AccountID", 0);
        final int user_id = preferences.getInt("UserID", 0);
        final int db_id = preferences.getInt("DbID", 0);
        final String ses_id = preferences.getString("SessionID", "");

        File db_file = myDbHelper.getDbFile();
        // The whole database file is loaded into one string held in memory and embedded in the
        // request as BackupData.
        final String db_data = Methods.getStringFile(db_file);

        new Thread(new Runnable() {
            @Override
            public void run() {

                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Packs identifiers and data into a JSON object; if a put fails the error is only
                // logged and the object is still sent as built so far.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("AccID", acc_id);
                    obj.put("UserID", user_id);
                    obj.put("SessionID", ses_id);
                    obj.put("DbID", db_id);
                    obj.put("BackupData", db_data);
                } catch (JSONException ex) {
                    Log.e("JSON", "Not create json object", ex);
                }

                String json = obj.toString();

                // The JSON text travels as a single string parameter named Value on the SOAP
                // request.
                PropertyInfo prop = new PropertyInfo();

                prop.setName("Value");
                prop.setValue(json);
                prop.setType(String.class);

                request.addProperty(prop);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                // Sets ksoap2's dotNet flag on a SOAP 1.1 envelope, which formats the request for
                // a .NET (ASMX) web service.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                Object response = null;


                // Socket, I/O and XML parsing failures are logged and leave response null, which
                // selects the failure branch below.
                try {
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                    response = envelope.getResponse();
                } catch (SocketException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                } catch (IOException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                } catch (XmlPullParserException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                }

                // A non-null response is handed to printServiceOutput as text. A null response
                // dismisses the progress dialog and shows the internet dialog on the main thread.
                if (response != null) {
                    printServiceOutput(response.toString());
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            sDialog.dismissWithAnimation();
                            Methods.InternetDialog(GeneralSettingsActivity.this);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Parses the service reply on the main thread and turns the shared dialog into a success or
     * error message. The reply is a JSON object whose ResultCode is a string. For example,
     * {"ResultCode":"0","DbID":"12",...} takes the success branch, while {"ResultCode":"3"} takes
     * the error branch.
     */
    private void printServiceOutput(final String output) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(output);
                    final int ResultCode = Integer.parseInt(json.getString("ResultCode"));

                    if (ResultCode == 0) {
                        // On success the server-issued DbID is stored and sent with the next
                        // backup request, and DbDate replaces the label text.
                        int db_id = Integer.parseInt(json.getString("DbID"));
                        String db_date = json.getString("DbDate");

                        editor.putInt("DbID", db_id);
                        editor.putString("DbDate", db_date);
                        // Resets check_backup to -1 alongside the new id and date.
                        editor.putInt("check_backup", -1);
                        editor.apply();

                        // Records the successful backup through the database helper.
                        myDbHelper.setLogBackup();

                        txt_backup_date.setText("(" + db_date + ")");

                        sDialog.setContentText(getResources().getString(R.string.your_existing_information_has_been_backed_up));
                        sDialog.setConfirmText(getResources().getString(R.string.ok));
                        // Clearing the confirm listener stops the OK button from starting another
                        // backup; the dialog now only closes.
                        sDialog.setConfirmClickListener(null);
                        sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    } else {
                        sDialog.setContentText(getResources().getString(R.string.your_existing_information_could_not_be_backed_up));
                        sDialog.setConfirmText(getResources().getString(R.string.ok));
                        sDialog.setConfirmClickListener(null);
                        sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sDialog.setContentText(getResources().getString(R.string.your_existing_information_could_not_be_backed_up));
                    sDialog.setConfirmText(getResources().getString(R.string.ok));
                    sDialog.setConfirmClickListener(null);
                    sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }

            }
        });
    }


}
