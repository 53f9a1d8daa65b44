package velvoza.vemus.com.velvoza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: dialogs, conversions, device and file helpers, the lock command
 * encoder, logout and the drawer actions of every screen other than the home page. All static.
 */
public class Methods {

    // Folder and file on external storage that DatabaseHelper.createSD restores from
    private static final String BACKUP_FOLDER = "Hopinlock";
    private static final String BACKUP_FILE = "Hopinlock";

    /*######################## Dialogs ########################*/

    // An error alert with the given title and text and an OK button
    public static void ShowSweetAlertDialog(String title, String content, Context ctx) {
        SweetAlertDialog sDialog = new SweetAlertDialog(ctx, SweetAlertDialog.ERROR_TYPE);
        sDialog.setTitleText(title);
        sDialog.setContentText(content);
        sDialog.setConfirmText(ctx.getResources().getString(R.string.ok));
        sDialog.show();
    }

    // Tells that there is no connection; OK, back or a touch outside closes it
    public static void InternetDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
        dialog.setContentView(R.layout.internet_dialog);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = fullWidth(dialog);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.txt);
        FlatButton btn_ok = (FlatButton) dialog.findViewById(R.id.btn_ok);

        txt_title.setText(activity.getResources().getString(R.string.no_internet_connection));
        icon.setImageResource(R.mipmap.log_warning);
        txt_msg.setText(activity.getResources().getString(R.string.please_check_your_internet_connection));
        btn_ok.setText(activity.getResources().getString(R.string.ok));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * The security warning shown before a task is made permanent, as in GeneralSettingsActivity.
     * Confirming keeps the box checked; back or a touch outside unchecks it.
     */
    public static void PermanentDialog(Activity activity, final CheckBox check_repeat) {
        final Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
        dialog.setContentView(R.layout.internet_dialog);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = fullWidth(dialog);

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.txt);
        FlatButton btn_ok = (FlatButton) dialog.findViewById(R.id.btn_ok);

        txt_title.setText(activity.getResources().getString(R.string.security_issue));
        icon.setImageResource(R.mipmap.task_repeat);
        txt_msg.setText(activity.getResources().getString(R.string.security_content) + " "
                + activity.getResources().getString(R.string.assigned_tasks_can_be_operated_repeat));
        btn_ok.setText(activity.getResources().getString(R.string.confirm));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // dismiss() does not call the cancel listener, so only back or outside touch unchecks
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                check_repeat.setChecked(false);
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    // Window attributes for a full-width dialog, applied after show()
    private static WindowManager.LayoutParams fullWidth(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return lp;
    }

    /*######################## Device ########################*/

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ANDROID_ID of the device, "" when there is none
    public static String getUniqueID(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /*######################## Conversions ########################*/

    // Now as "dd.MM.yyyy HH:mm:ss", the date format of the log entries
    public static String getDatetimeNow() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date());
    }

    // 1 Admin, 2 Manager, 3 User; anything else (e.g. -1 when never stored) gives ""
    public static String getAuthorityLevel(int level) {
        switch (level) {
            case 1:
                return "Admin";
            case 2:
                return "Manager";
            case 3:
                return "User";
            default:
                return "";
        }
    }

    // "" or null gives null, so setImageBitmap(null) shows nothing; bad data gives null too
    public static Bitmap ConvertBase64ToBitmap(String base64) {
        if (base64 == null || base64.equals(""))
            return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e("Base64", "Not decode image", e);
            return null;
        }
    }

    // JPEG (quality 90) as Base64 without line breaks; no bitmap gives ""
    public static String ConvertBitmapToBase64(Bitmap bitmap) {
        if (bitmap == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /*######################## Files ########################*/

    // The file's bytes as Base64 without line breaks, "" if it can't be read
    public static String getStringFile(File file) {
        if (file == null || !file.isFile())
            return "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e("File", "Not read file", e);
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    private static File getBackupFolder() {
        return new File(Environment.getExternalStorageDirectory(), BACKUP_FOLDER);
    }

    private static File getBackupFile() {
        return new File(getBackupFolder(), BACKUP_FILE);
    }

    /**
     * Writes the database backup from the server to Hopinlock/Hopinlock on external storage, where
     * DatabaseHelper.createSD reads it. Empty or undecodable data writes nothing and gives false.
     */
    public static boolean DownloadDbBackupFile(String dbBase64) {
        if (dbBase64 == null || dbBase64.equals(""))
            return false;
        byte[] data;
        try {
            data = Base64.decode(dbBase64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("Backup", "Not decode backup", e);
            return false;
        }
        if (data.length == 0)
            return false;

        File folder = getBackupFolder();
        if (!folder.isDirectory() && !folder.mkdirs())
            return false;

        OutputStream out = null;
        try {
            out = new FileOutputStream(getBackupFile());
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("Backup", "Not write backup", e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean checkSdHopinlockFile() {
        return getBackupFile().isFile();
    }

    // Deletes the backup file, then its folder (only when the folder is left empty)
    public static boolean DeleteHopinlockFolder() {
        File file = getBackupFile();
        if (file.exists() && !file.delete())
            return false;
        File folder = getBackupFolder();
        if (folder.exists())
            folder.delete();
        return !file.exists();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e("File", "Not close stream", e);
            }
        }
    }

    /*######################## Lock commands ########################*/

    /**
     * The command a lock receives: function code, the 6-digit master as 3 BCD bytes ("123456"
     * gives 12 34 56), then a check byte, the XOR of all bytes before it. Five values, 0..255.
     */
    public static char[] Sifrele(byte func_code, String master) {
        int[] bytes = new int[5];
        bytes[0] = func_code & 0xFF;
        packBcd(master, bytes, 1);
        bytes[4] = xorOf(bytes, 4);
        return toChars(bytes);
    }

    /**
     * Like Sifrele with the new 6-digit value as 3 more BCD bytes before the check byte (a user
     * code comes as "00" + 4 digits). Eight values, 0..255.
     */
    public static char[] NewSifrele(byte func_code, String current, String new_value) {
        int[] bytes = new int[8];
        bytes[0] = func_code & 0xFF;
        packBcd(current, bytes, 1);
        packBcd(new_value, bytes, 4);
        bytes[7] = xorOf(bytes, 7);
        return toChars(bytes);
    }

    // Six digits into three bytes from index start, two digits a byte; a missing or non-digit
    // character counts as 0
    private static void packBcd(String digits, int[] bytes, int start) {
        for (int i = 0; i < 3; i++) {
            bytes[start + i] = (digitAt(digits, 2 * i) << 4) | digitAt(digits, 2 * i + 1);
        }
    }

    private static int digitAt(String digits, int pos) {
        if (digits == null || pos >= digits.length())
            return 0;
        int d = Character.digit(digits.charAt(pos), 10);
        return d < 0 ? 0 : d;
    }

    private static int xorOf(int[] bytes, int count) {
        int x = 0;
        for (int i = 0; i < count; i++)
            x ^= bytes[i];
        return x & 0xFF;
    }

    private static char[] toChars(int[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            chars[i] = (char) bytes[i];
        return chars;
    }

    /*######################## Logout ########################*/

    /**
     * Ends the login ("check" -1, so LoginActivity no longer skips to the home page), deletes the
     * local database so the next login restores the account's data, and opens the login screen
     * as a new task.
     */
    public static void logout(Activity activity, SharedPreferences.Editor editor, SharedPreferences preferences,
                              DatabaseHelper dbHelper, DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        mDrawerLayout.closeDrawer(drawer_right);
        editor.putInt("check", -1);
        editor.apply();
        // The helper's connections are closed before the file goes
        dbHelper.close();
        dbHelper.deleteDatabase();

        Intent login = new Intent();
        login.setClass(activity, LoginActivity.class);
        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(login);
        activity.finish();
    }

    /*######################## Drawer actions ########################*/

    // Log entry {"Zone": name, "Date": now} of the given type, then marks the data unsaved
    private static void logZone(DatabaseHelper myDbHelper, SharedPreferences.Editor editor, int log_type, String zone_name) {
        JSONObject obj_log = new JSONObject();
        try {
            obj_log.put("Zone", zone_name);
            obj_log.put("Date", getDatetimeNow());
        } catch (JSONException e) {
            Log.e("JSON", "Not create json object", e);
        }
        myDbHelper.AddLog(log_type, obj_log.toString());
        editor.putInt("check_backup", 0);
        editor.apply();
    }

    // Checking "all zones" checks every zone; unchecking leaves the single checks as they are
    private static void setCheckAll(CheckBox check_all_zone, final List<CheckZone> checkZoneList,
                                    final CheckZoneAdapter zoneAdapter) {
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
    }

    // Ticking the repeat box asks for the permanent-task warning first
    private static void setRepeatWarning(final Activity activity, final CheckBox check_repeat) {
        check_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    PermanentDialog(activity, check_repeat);
            }
        });
    }

    private static void setCancel(FlatButton btn_cancel, final Dialog dialog) {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // The five-byte command of Sifrele as hex text joined by single spaces
    private static String fiveByteCommand(byte func_code, String master) {
        char[] codeChars = Sifrele(func_code, master);
        String commands = Helper.ConvertHexByteToString2((byte) codeChars[0]);
        for (int i = 1; i < 5; i++)
            commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[i]);
        return commands;
    }

    // Shows a drawer action's change on the screen that ran it, as the screens do after their own edits
    private static void reloadScreen(Activity activity) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).reloadAll();
        } else if (activity instanceof ZonesPageActivity) {
            ((ZonesPageActivity) activity).reloadZones();
            ((ZonesPageActivity) activity).updateViewPageTitle();
        }
    }

    // Closes the drawer, then shows the dialog full width
    private static void showDialog(Dialog dialog, WindowManager.LayoutParams lp,
                                   DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        mDrawerLayout.closeDrawer(drawer_right);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    // Adds a zone by name; an empty or taken name shows an error and keeps the dialog open
    public static void AddZone(final Activity activity, final DatabaseHelper myDbHelper, final SharedPreferences.Editor editor,
                               DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        final Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
        dialog.setContentView(R.layout.add_zone_dialog);
        WindowManager.LayoutParams lp = fullWidth(dialog);
        FlatButton btn_add_zone = (FlatButton) dialog.findViewById(R.id.btn_add_zone);
        btn_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edt_zone_name = (EditText) dialog.findViewById(R.id.edt_zone_name);
                String zone_name = edt_zone_name.getText().toString();
                if (!zone_name.equals("")) {
                    Zone zone = new Zone();
                    zone.setName(zone_name);
                    JSONObject json = myDbHelper.AddZone(zone);
                    boolean sonuc = false;
                    String desc = "";
                    try {
                        sonuc = json.getBoolean("result");
                        desc = json.getString("description");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (sonuc) {
                        logZone(myDbHelper, editor, LogTypes.ADD_ZONE, zone.getName());
                        reloadScreen(activity);
                        dialog.dismiss();
                    } else {
                        ShowSweetAlertDialog(activity.getResources().getString(R.string.error), desc, activity);
                    }
                } else
                    ShowSweetAlertDialog(activity.getResources().getString(R.string.error),
                            activity.getResources().getString(R.string.zone_name_can_not_empty), activity);
            }
        });
        showDialog(dialog, lp, mDrawerLayout, drawer_right);
    }

    // Deletes the checked zones
    public static void DeleteAllZone(final Activity activity, final DatabaseHelper myDbHelper, final SharedPreferences.Editor editor,
                                     DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        final Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
        dialog.setContentView(R.layout.delete_zone_dialog);
        GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
        FlatButton btn_delete_zone = (FlatButton) dialog.findViewById(R.id.btn_delete_zone);

        final List<CheckZone> checkZoneList = new ArrayList<>();
        checkZoneList.addAll(myDbHelper.GetCheckZoneList());
        CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, activity);
        grd_zones.setAdapter(zoneAdapter);
        btn_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = checkZoneList.size() - 1; i >= 0; i--) {
                    if (checkZoneList.get(i).getCheck()) {
                        myDbHelper.deleteZone(checkZoneList.get(i).getZone().getId());
                        logZone(myDbHelper, editor, LogTypes.DELETE_ZONE, checkZoneList.get(i).getZone().getName());
                    }
                }
                reloadScreen(activity);
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = fullWidth(dialog);
        showDialog(dialog, lp, mDrawerLayout, drawer_right);
    }

    // Sets an unlock task (0x02) on all locks of the checked zones
    public static void OpenAllLocks(Activity activity, DatabaseHelper myDbHelper, SharedPreferences preferences,
                                    SharedPreferences.Editor editor, DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        zoneTask(activity, myDbHelper, preferences, editor, mDrawerLayout, drawer_right, (byte) 0x02,
                LogTypes.SET_UNLOCK_COMMAND_IN_ZONE, false);
    }

    /**
     * The master dialog of the unlock and factory-settings actions: on a 6-digit master the task
     * with this function code goes to all locks of each checked zone, with one log entry a zone.
     * Any other length does nothing and keeps the dialog open.
     */
    private static void zoneTask(final Activity activity, final DatabaseHelper myDbHelper, final SharedPreferences preferences,
                                 final SharedPreferences.Editor editor, DrawerLayout mDrawerLayout, RelativeLayout drawer_right,
                                 final byte func_code, final int log_type, boolean factory) {
        final Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
        dialog.setContentView(R.layout.set_master_dialog);
        WindowManager.LayoutParams lp = fullWidth(dialog);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
        final EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
        CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
        final CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
        FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
        FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

        if (factory) {
            txt_title.setText(activity.getResources().getString(R.string.all_locks_factory_settings));
            btn_unlock.setText(activity.getResources().getString(R.string.ok));
        }
        // A remembered master is filled in
        if (preferences.getInt("check_master", -1) == 0) {
            edt_master.setText(preferences.getString("master", ""));
        }
        // The repeat box shows only when permanent tasks are allowed
        if (preferences.getInt("check_permanent", -1) == -1) {
            check_repeat.setVisibility(View.GONE);
        }

        final List<CheckZone> checkZoneList = new ArrayList<>();
        checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
        CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, activity);
        grd_zones.setAdapter(zoneAdapter);
        setCheckAll(check_all_zone, checkZoneList, zoneAdapter);
        setRepeatWarning(activity, check_repeat);

        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String master = edt_master.getText().toString();
                if (master.length() == 6) {
                    String commands = fiveByteCommand(func_code, master);
                    for (int i = 0; i < checkZoneList.size(); i++) {
                        if (checkZoneList.get(i).getCheck()) {
                            myDbHelper.setTaskByZoneID(func_code, commands, "",
                                    check_repeat.isChecked(), checkZoneList.get(i).getZone().getId());
                            logZone(myDbHelper, editor, log_type, checkZoneList.get(i).getZone().getName());
                        }
                    }
                    if (preferences.getInt("check_master", -1) == 0) {
                        editor.putString("master", master);
                        editor.apply();
                    }
                    reloadScreen(activity);
                    dialog.dismiss();
                }
            }
        });
        setCancel(btn_cancel, dialog);
        showDialog(dialog, lp, mDrawerLayout, drawer_right);
    }

    // Deletes all locks of the checked zones after a warning with their summed count
    public static void DeleteAllLocks(Activity activity, DatabaseHelper myDbHelper, SharedPreferences.Editor editor,
                                      DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        zoneClear(activity, myDbHelper, editor, mDrawerLayout, drawer_right, true);
    }

    // Sets a change-master task (0x03) on all locks of the checked zones
    public static void AllMaster(final Activity activity, final DatabaseHelper myDbHelper, final SharedPreferences preferences,
                                 final SharedPreferences.Editor editor, DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        final Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
        dialog.setContentView(R.layout.change_master_dialog);
        WindowManager.LayoutParams lp = fullWidth(dialog);
        GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
        final EditText edt_current_master = (EditText) dialog.findViewById(R.id.edt_current_master);
        final EditText edt_new_master = (EditText) dialog.findViewById(R.id.edt_new_master);
        final EditText edt_new_remaster = (EditText) dialog.findViewById(R.id.edt_new_remaster);
        CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
        final CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
        FlatButton btn_change = (FlatButton) dialog.findViewById(R.id.btn_change);
        FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);
        if (preferences.getInt("check_master", -1) == 0) {
            edt_current_master.setText(preferences.getString("master", ""));
        }
        if (preferences.getInt("check_permanent", -1) == -1) {
            check_repeat.setVisibility(View.GONE);
        }

        final List<CheckZone> checkZoneList = new ArrayList<>();
        checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
        CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, activity);
        grd_zones.setAdapter(zoneAdapter);
        setCheckAll(check_all_zone, checkZoneList, zoneAdapter);
        setRepeatWarning(activity, check_repeat);

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String current_master = edt_current_master.getText().toString();
                String new_master = edt_new_master.getText().toString();
                String new_remaster = edt_new_remaster.getText().toString();
                // All three must have 6 characters and the new one its repeat; else nothing happens
                if (current_master.length() == 6 && new_master.length() == 6 && new_remaster.length() == 6
                        && new_master.equals(new_remaster)) {
                    char[] codeChars = NewSifrele((byte) 0x03, current_master, new_master);
                    String commands = Helper.ConvertHexByteToString2((byte) codeChars[0]);
                    for (int i = 1; i < codeChars.length; i++)
                        commands += " " + Helper.ConvertHexByteToString2((byte) codeChars[i]);
                    for (int i = 0; i < checkZoneList.size(); i++) {
                        if (checkZoneList.get(i).getCheck()) {
                            myDbHelper.setTaskByZoneID(0x03, commands, "",
                                    check_repeat.isChecked(), checkZoneList.get(i).getZone().getId());
                            logZone(myDbHelper, editor, LogTypes.SET_CHANGE_MASTER_COMMAND_IN_ZONE, checkZoneList.get(i).getZone().getName());
                        }
                    }
                    // The current master is the one remembered, as on the home page
                    if (preferences.getInt("check_master", -1) == 0) {
                        editor.putString("master", current_master);
                        editor.apply();
                    }
                    reloadScreen(activity);
                    dialog.dismiss();
                }
            }
        });
        setCancel(btn_cancel, dialog);
        showDialog(dialog, lp, mDrawerLayout, drawer_right);
    }

    // Sets a factory-settings task (0x0A) on all locks of the checked zones
    public static void AllFactory(Activity activity, DatabaseHelper myDbHelper, SharedPreferences preferences,
                                  SharedPreferences.Editor editor, DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        zoneTask(activity, myDbHelper, preferences, editor, mDrawerLayout, drawer_right, (byte) 0x0A,
                LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND_IN_ZONE, true);
    }

    // Cancels the tasks of all locks of the checked zones after a warning with their summed count
    public static void removeAllOperation(Activity activity, DatabaseHelper myDbHelper, SharedPreferences.Editor editor,
                                          DrawerLayout mDrawerLayout, RelativeLayout drawer_right) {
        zoneClear(activity, myDbHelper, editor, mDrawerLayout, drawer_right, false);
    }

    /**
     * The zone dialog of the delete-locks and cancel-tasks actions, without master or repeat box:
     * the checked zones' stored lock (or task) counts are summed for a warning, and on yes their
     * locks are deleted (or their tasks cleared), with one log entry a zone.
     */
    private static void zoneClear(final Activity activity, final DatabaseHelper myDbHelper, final SharedPreferences.Editor editor,
                                  DrawerLayout mDrawerLayout, RelativeLayout drawer_right, final boolean locks) {
        final Dialog dialog = new Dialog(activity, R.style.mydialogstyle);
        dialog.setContentView(R.layout.set_master_dialog);
        WindowManager.LayoutParams lp = fullWidth(dialog);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        GridView grd_zones = (GridView) dialog.findViewById(R.id.grd_zones);
        TextInputLayout txt_input_master = (TextInputLayout) dialog.findViewById(R.id.txt_input_master);
        EditText edt_master = (EditText) dialog.findViewById(R.id.edt_master);
        CheckBox check_all_zone = (CheckBox) dialog.findViewById(R.id.check_all_zone);
        CheckBox check_repeat = (CheckBox) dialog.findViewById(R.id.check_repeat);
        FlatButton btn_unlock = (FlatButton) dialog.findViewById(R.id.btn_unlock);
        FlatButton btn_cancel = (FlatButton) dialog.findViewById(R.id.btn_cancel);

        final String title = activity.getResources().getString(locks ? R.string.delete_all_locks : R.string.cancel_all_tasks);
        txt_title.setText(title);
        txt_input_master.setVisibility(View.GONE);
        edt_master.setVisibility(View.GONE);
        check_repeat.setVisibility(View.GONE);
        btn_unlock.setText(activity.getResources().getString(locks ? R.string.delete : R.string.ok));

        final List<CheckZone> checkZoneList = new ArrayList<>();
        checkZoneList.addAll(myDbHelper.GetCheckZoneList1());
        CheckZoneAdapter zoneAdapter = new CheckZoneAdapter(checkZoneList, activity);
        grd_zones.setAdapter(zoneAdapter);
        setCheckAll(check_all_zone, checkZoneList, zoneAdapter);

        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sum = 0;
                for (int i = 0; i < checkZoneList.size(); i++) {
                    if (checkZoneList.get(i).getCheck())
                        sum = sum + (locks ? checkZoneList.get(i).getZone().getLock_count() : checkZoneList.get(i).getZone().getTask_count());
                }
                final int count = sum;
                final SweetAlertDialog sDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText(title);
                sDialog.setContentText(count + " " + activity.getResources().getString(locks ? R.string.locks_deleting_are_you_sure : R.string.operations_removing_are_you_sure));
                sDialog.setCancelText(activity.getResources().getString(R.string.no));
                sDialog.showCancelButton(true);
                sDialog.setConfirmText(activity.getResources().getString(R.string.yes));
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        for (int i = 0; i < checkZoneList.size(); i++) {
                            if (checkZoneList.get(i).getCheck()) {
                                Zone zone = checkZoneList.get(i).getZone();
                                if (locks) {
                                    myDbHelper.deleteLockByZoneID(zone.getId());
                                    logZone(myDbHelper, editor, LogTypes.DELETE_ALL_LOCKS, zone.getName());
                                } else {
                                    // Task code 0 with empty commands clears the task
                                    myDbHelper.setTaskByZoneID(0x00, "", "", false, zone.getId());
                                    logZone(myDbHelper, editor, LogTypes.CANCEL_TASK_IN_ZONE, zone.getName());
                                }
                            }
                        }
                        reloadScreen(activity);
                        // The same alert turns into the success message; clearing the listener
                        // keeps a second press from running it again
                        sDialog.setContentText(count + " " + activity.getResources().getString(locks ? R.string.locks_has_been_deleted : R.string.task_has_been_removed));
                        sDialog.showCancelButton(false);
                        sDialog.setConfirmText(activity.getResources().getString(R.string.ok));
                        sDialog.setConfirmClickListener(null);
                        sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });
                sDialog.show();
                dialog.dismiss();
            }
        });
        setCancel(btn_cancel, dialog);
        showDialog(dialog, lp, mDrawerLayout, drawer_right);
    }
}
