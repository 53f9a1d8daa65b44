/*
 * Shows the login screen, applies the saved interface language, and sends the credentials and
 * device identifiers to a SOAP web service before opening HomePageActivity. onCreate restores the
 * locale from shared preferences, goes straight to the home page when the "check" flag is 0, and
 * wires up the language spinner and the login button. A login click checks the three fields, shows
 * a blocking progress dialog and calls callService, which builds a JSON payload and makes the
 * request on a worker thread. The answer goes through the handler to printServiceOutput on the
 * main thread, which prepares the local database and stores the session values. The handler and
 * dialog fields are shared by these steps, so both are created in the click listener before
 * callService runs.
 */
package velvoza.vemus.com.velvoza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.net.SocketException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Login screen activity; it also keeps an optional background network watcher whose state lives in
 * the two boolean flags below.
 */
public class LoginActivity extends AppCompatActivity {

    EditText edt_acc_id,edt_username,edt_password;
    Spinner spinner_lang;
    FlatButton btn_login;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    DatabaseHelper myDbHelper;

    /**
     * The array order is the spinner position used by setLocale and by the selection in onCreate:
     * index 0 maps to "en" and index 1 maps to "tr".
     */
    String[] langs = {"English","Türkçe"};
    LangAdapter langAdapter;

    /**
     * Both fields are replaced on every login attempt that passes validation, and both are used
     * later from the worker thread through handler.post.
     */
    private SweetAlertDialog dialog;
    private Handler handler;

    RelativeLayout rootView;

    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * The service address comes from the system property velvoza.ws.url, and the built-in default
     * is used when that property is unset.
     */
    private static String URL = System.getProperty("velvoza.ws.url", "http://203.0.113.10/WebService1.asmx");
    private static String METHOD_NAME = "LoginManagement";
    private static String SOAP_ACTION = "http://tempuri.org/LoginManagement";

    /**
     * While this flag stays true, the watcher loop in startCheckNetwork keeps polling;
     * stopCheckNetwork clears it to end the loop.
     */
    private boolean isCheckNetworkThreadActive = false;
    private static final int NETWORK_CHECK_INTERVAL = 5000; //in milliseconds
    /**
     * Remembers the last connectivity state that was announced, so a toast appears only when the
     * state changes and not on every poll.
     */
    private boolean isNetworkAvaiableUIActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        myDbHelper = new DatabaseHelper(getApplicationContext());

        Locale locale = null;

        // An empty value or "en" selects the root locale, so the default resources are used; "tr"
        // selects Turkish resources.
        if(preferences.getString("locale","").equals("") ||
                preferences.getString("locale","").equals("en")){
            locale = new Locale("");
        }else if(preferences.getString("locale","").equals("tr")){
            locale = new Locale("tr");
        }

        // The locale has to be applied before setContentView so the layout inflates with strings
        // in the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_login);

        // printServiceOutput writes "check" = 0 after a successful login, so a stored session
        // skips the form and opens the home page. The master flags are reset each time this
        // happens. This activity is not finished here, so its views are still set up below.
        if(preferences.getInt("check",-1) == 0){
            editor.putString("master","");
            editor.putInt("check_master",-1);
            editor.putInt("check_permanent",-1);
            editor.apply();
            Intent home_page = new Intent();
            home_page.setClass(LoginActivity.this, HomePageActivity.class);
            startActivity(home_page);
        }

        rootView = (RelativeLayout) findViewById(R.id.main);

        spinner_lang = (Spinner) findViewById(R.id.spinner_lang);
        edt_acc_id = (EditText) findViewById(R.id.edt_acc_id);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_login = (FlatButton) findViewById(R.id.btnLogin);

        langAdapter = new LangAdapter(getApplicationContext(),langs);
        spinner_lang.setAdapter(langAdapter);

        String lang = preferences.getString("locale","");

        // The selection is set before the listener is attached further down, so this call does not
        // go through setLocale and does not trigger a restart.
        if(lang.equals("") || lang.equals("en")){
            spinner_lang.setSelection(0,false);
        }else if(lang.equals("tr")){
            spinner_lang.setSelection(1,false);
        }

        spinner_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setLocale saves the choice and restarts the activity, and onCreate then applies
                // the new language from preferences.
                setLocale(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so no field validation happens while the device
                // is offline.
                if(!Methods.isNetworkAvailable(LoginActivity.this)){
                    Methods.InternetDialog(LoginActivity.this);
                }else{
                    String st_acc_id = edt_acc_id.getText().toString();
                    String username = edt_username.getText().toString();
                    String password = edt_password.getText().toString();

                    // The fields are checked in order: account, username, password. Only the first
                    // empty one is reported, for example "" for the account shows only the account
                    // message.
                    if(st_acc_id.equals("")){
                        Methods.ShowSweetAlertDialog(getResources().getString(R.string.error),
                                getResources().getString(R.string.acc_no_can_not_empty),LoginActivity.this);
                    }else if(username.equals("")){
                        Methods.ShowSweetAlertDialog(getResources().getString(R.string.error),
                                getResources().getString(R.string.username_can_not_empty),LoginActivity.this);
                    }else if(password.equals("")){
                        Methods.ShowSweetAlertDialog(getResources().getString(R.string.error),
                                getResources().getString(R.string.password_can_not_empty),LoginActivity.this);
                    }else{
                        // The Handler is created on the main thread here, so the runnables posted
                        // by the worker thread run on the main thread where views and dialogs may
                        // be touched.
                        handler = new Handler();
                        dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                        dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.tabBg));
                        dialog .setTitleText(getResources().getString(R.string.please_wait)+"...");
                        // The progress dialog cannot be dismissed by the user. It is closed or
                        // turned into an error either by printServiceOutput or by the
                        // null-response branch in callService.
                        dialog.setCancelable(false);
                        dialog.show();

                        // The account id must parse as an int. Text such as "12a" makes
                        // Integer.parseInt throw NumberFormatException before any request is sent.
                        callService(Integer.parseInt(st_acc_id),username,password);
                    }
                }
            }
        });
    }

    /**
     * Besides the default back handling, this sends the user to the home screen, finishes the
     * activity and ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * Runs the SOAP login on a new thread because Android does not allow network I/O on the main
     * thread. Results come back only through handler.post, either through printServiceOutput or
     * through the null-response branch.
     */
    private void callService(final int acc_id, final String username, final String password){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                TelephonyManager TM = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

                // Device identity fields are gathered here for the login payload; a null value
                // from any source drops its key, because JSONObject.put removes the mapping when
                // the value is null.
                String imeiNo =  Methods.getUniqueID(LoginActivity.this);
                String simSerialNo = TM.getSimSerialNumber();
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String deviceName = Methods.getDeviceName();

                // Subscribes this device to the "test" messaging topic. The token is requested
                // twice, and only the second result is sent; if no token exists yet, getToken
                // returns null and FirebaseToken is left out of the payload.
                FirebaseMessaging.getInstance().subscribeToTopic("test");
                FirebaseInstanceId.getInstance().getToken();

                String firebaseToken = FirebaseInstanceId.getInstance().getToken();
                Log.d("MyFirebaseIDService", "Firebase token obtained");

                // Builds the JSON object with the key names the LoginManagement operation reads.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("AccID", acc_id);
                    obj.put("UserName", username);
                    obj.put("Password", password);
                    obj.put("ImeiNo",imeiNo);
                    obj.put("SimSerialNo", simSerialNo);
                    obj.put("DeviceId", androidId);
                    obj.put("DeviceName",deviceName);
                    obj.put("FirebaseToken",firebaseToken);
                } catch (JSONException e) {
                    Log.e("JSON", "Not create json object", e);
                }

                String json = obj.toString();

                // The whole JSON text travels as one string parameter named "Value", not as
                // separate SOAP fields.
                PropertyInfo prop = new PropertyInfo();
                prop.setName("Value");
                prop.setValue(json);
                prop.setType(String.class);
                request.addProperty(prop);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 serialize the envelope the way .NET ASMX services
                // expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                Object response = null;
                try {

                    // This call blocks the worker thread until the service answers or the
                    // transport throws.
                    androidHttpTransport.call(SOAP_ACTION, envelope);

                    response = envelope.getResponse();

                } catch (SocketException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);

                } catch (IOException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                } catch (XmlPullParserException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                }

                // Every caught failure leaves response null, so this branch covers both network
                // errors and parse errors by dismissing the progress dialog and showing the
                // internet dialog.
                if(response != null) {
                    // printServiceOutput posts its own runnable to the handler, so calling it from
                    // the worker thread is allowed.
                    printServiceOutput(response.toString());

                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            dialog.dismissWithAnimation();
                            Methods.InternetDialog(LoginActivity.this);
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Parses the service answer on the main thread. A ResultCode of 0 means success; any other
     * value turns the progress dialog into an "incorrect information" error.
     */
    private void printServiceOutput(final String output){
        handler.post(new Runnable(){
            public void run(){
                try {
                    JSONObject json = new JSONObject(output);
                    // Numeric values arrive as JSON strings, so each one is read with getString
                    // and then converted with Integer.parseInt, for example "0" becomes 0.
                    int ResultCode = Integer.parseInt(json.getString("ResultCode"));
                    if(ResultCode == 0){
                        int user_id = Integer.parseInt(json.getString("UserID"));
                        String ses_id = json.getString("SessionID");
                        String acc_name = json.getString("AccountName");
                        int acc_id = Integer.parseInt(json.getString("AccountID"));
                        int authority_level = Integer.parseInt(json.getString("AuthorityLevel"));
                        int db_id = Integer.parseInt(json.getString("DbID"));
                        String db_date = json.getString("DbDate");
                        String dbBase64 = json.getString("dbBase64");
                        String name_surname = json.getString("NameSurname");
                        String UserImgBase64 = json.getString("UserImgBase64");
                        int user_device_id = Integer.parseInt(json.getString("UserDeviceID"));

                        // Picks one of three ways to set up the local database. If DbID > 0, the
                        // server backup is restored from dbBase64. Otherwise, an existing file on
                        // external storage is reused if checkSdHopinlockFile finds one. If neither
                        // applies, a fresh database is created.
                        if(db_id > 0){
                            // When the base64 backup cannot be written, an error dialog appears
                            // and no session values are stored, so the user stays on this screen.
                            if(Methods.DownloadDbBackupFile(dbBase64)){
                                try {
                                    myDbHelper.createSD();
                                    myDbHelper.open();
                                    Methods.DeleteHopinlockFolder();
                                    myDbHelper.setLogBackup();

                                    // The username is read back from the field rather than from
                                    // the response, so it is stored exactly as the user typed it.
                                    editor.putString("Username",edt_username.getText().toString());
                                    editor.putString("AccountName",acc_name);
                                    editor.putInt("AccountID",acc_id);
                                    editor.putInt("UserID",user_id);
                                    editor.putString("NameSurname",name_surname);
                                    editor.putString("UserImgBase64",UserImgBase64);
                                    editor.putInt("AuthorityLevel",authority_level);
                                    editor.putString("SessionID",ses_id);
                                    editor.putInt("DbID",db_id);
                                    editor.putString("DbDate",db_date);
                                    editor.putInt("UserDeviceID",user_device_id);
                                    // "check" = 0 marks the session as logged in, which onCreate
                                    // checks on the next start. check_backup = -1 keeps
                                    // MyBroadcastReceiver from uploading until something sets it
                                    // back to 0.
                                    editor.putInt("check",0);
                                    editor.putString("master","");
                                    editor.putInt("check_master",-1);
                                    editor.putInt("check_permanent",-1);
                                    editor.putInt("check_auto_backup",-1);
                                    editor.putInt("check_backup",-1);
                                    editor.putInt("last_zone_id",-1);
                                    editor.apply();
                                    Intent home_page = new Intent();
                                    home_page.setClass(LoginActivity.this, HomePageActivity.class);
                                    startActivity(home_page);
                                } catch(IOException e) {
                                    Methods.ShowSweetAlertDialog(getResources().getString(R.string.error),
                                            getResources().getString(R.string.backup_could_not_be_restored),LoginActivity.this);}
                            }else{
                                Methods.ShowSweetAlertDialog(getResources().getString(R.string.error),
                                        getResources().getString(R.string.backup_could_not_be_restored),LoginActivity.this);
                            }
                        }else{
                            // In this branch and the next one, DbDate is not written, so any
                            // previously stored DbDate value stays in preferences.
                            if(Methods.checkSdHopinlockFile()){
                                try {
                                    myDbHelper.createSD();
                                    myDbHelper.open();

                                    editor.putString("Username",edt_username.getText().toString());
                                    editor.putString("AccountName",acc_name);
                                    editor.putInt("AccountID",acc_id);
                                    editor.putInt("UserID",user_id);
                                    editor.putString("NameSurname",name_surname);
                                    editor.putString("UserImgBase64",UserImgBase64);
                                    editor.putInt("AuthorityLevel",authority_level);
                                    editor.putString("SessionID",ses_id);
                                    editor.putInt("DbID",db_id);
                                    editor.putInt("UserDeviceID",user_device_id);
                                    editor.putInt("check",0);
                                    editor.putString("master","");
                                    editor.putInt("check_master",-1);
                                    editor.putInt("check_permanent",-1);
                                    editor.putInt("check_auto_backup",-1);
                                    editor.putInt("check_backup",-1);
                                    editor.putInt("last_zone_id",-1);
                                    editor.apply();
                                    Intent home_page = new Intent();
                                    home_page.setClass(LoginActivity.this, HomePageActivity.class);
                                    startActivity(home_page);
                                } catch(IOException e) {
                                    Methods.ShowSweetAlertDialog(getResources().getString(R.string.error),
                                            getResources().getString(R.string.backup_could_not_be_restored),LoginActivity.this);}
                            }else{
                                // Creates a fresh database. An IOException here becomes an Error,
                                // which ends the app instead of showing a dialog.
                                try {
                                    myDbHelper.create();
                                    myDbHelper.open();

                                    editor.putString("Username",edt_username.getText().toString());
                                    editor.putString("AccountName",acc_name);
                                    editor.putInt("AccountID",acc_id);
                                    editor.putInt("UserID",user_id);
                                    editor.putString("NameSurname",name_surname);
                                    editor.putString("UserImgBase64",UserImgBase64);
                                    editor.putInt("AuthorityLevel",authority_level);
                                    editor.putString("SessionID",ses_id);
                                    editor.putInt("DbID",db_id);
                                    editor.putInt("UserDeviceID",user_device_id);
                                    editor.putInt("check",0);
                                    editor.putString("master","");
                                    editor.putInt("check_master",-1);
                                    editor.putInt("check_permanent",-1);
                                    editor.putInt("check_auto_backup",-1);
                                    editor.putInt("check_backup",-1);
                                    editor.putInt("last_zone_id",-1);
                                    editor.apply();
                                    Intent home_page = new Intent();
                                    home_page.setClass(LoginActivity.this, HomePageActivity.class);
                                    startActivity(home_page);
                                } catch(IOException e) {
                                    throw new Error("Unable to create Database");}
                            }
                        }
                        // The progress dialog closes after whichever database branch ran,
                        // including the branches that showed a restore error.
                        dialog.dismissWithAnimation();
                    }else {
                        // The same dialog is switched in place to an error with an OK button, so
                        // it stays open until the user confirms it.
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(getResources().getString(R.string.incorrect_information));
                        dialog.setConfirmText(getResources().getString(R.string.ok));
                    }
                } catch (JSONException e) {
                    // A malformed answer, or a missing key, ends up here and shows the same
                    // in-place error with a generic title.
                    e.printStackTrace();
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(getResources().getString(R.string.error));
                    dialog.setConfirmText(getResources().getString(R.string.ok));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on the watcher thread. It only flips the flag and posts a toast when the state goes
     * from unavailable to available, so repeated polls that find the network up show nothing new.
     */
    private void setNetworkAvaiableUI() {
        if (!isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = true;
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(LoginActivity.this, "Connection Internet", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The flag starts false, so the first poll that finds no connection shows no toast; a toast
     * appears only after an "available" state was announced first.
     */
    private void setNetworkNotAvaiableUI() {
        if (isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(LoginActivity.this, "Not Connection Internet", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Starts at most one watcher thread, because the flag is set before the thread is created. The
     * thread polls connectivity every NETWORK_CHECK_INTERVAL milliseconds (5000, so every five
     * seconds).
     */
    private void startCheckNetwork() {
        if (!isCheckNetworkThreadActive) {
            isCheckNetworkThreadActive = true;
            Thread checkNetworkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isCheckNetworkThreadActive) {
                        if (Methods.isNetworkAvailable(LoginActivity.this)) {
                            setNetworkAvaiableUI();
                        } else {
                            setNetworkNotAvaiableUI();
                        }
                        try {
                            Thread.sleep(NETWORK_CHECK_INTERVAL);
                        } catch (InterruptedException e1) {
                            // An interrupt only logs the exception; the loop keeps running as long
                            // as the flag is still true.
                            e1.printStackTrace();
                        }
                    }
                }
            });
            checkNetworkThread.setName("Check Network Thread");
            checkNetworkThread.start();
        }
    }

    /**
     * The watcher ends on its next loop check, which can be up to one full 5000 ms sleep after
     * this call.
     */
    private void stopCheckNetwork() {
        isCheckNetworkThreadActive = false;
    }

    /**
     * Applies the language for the selected spinner position: 0 gives the root locale and "en",
     * and 1 gives "tr". It then saves the choice and restarts the activity so every view is
     * inflated again in that language.
     */
    private void setLocale(int pos) {
        Locale locale = null;
        String lang = "";
        if(pos == 0){
            locale = new Locale("");
            lang = "en";
        }else if(pos == 1){
            locale = new Locale("tr");
            lang = "tr";
        }

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // apply writes to disk asynchronously but updates the in-memory preferences right away, so
        // the restarted onCreate already reads the new value.
        editor.putString("locale", lang);
        editor.apply();
        // finish followed by startActivity(getIntent()) relaunches this screen with the same
        // intent, which runs onCreate again under the new configuration.
        finish();
        startActivity(getIntent());
    }
}
