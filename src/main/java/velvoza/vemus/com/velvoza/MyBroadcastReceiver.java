/*
 * Uploads the local database file as a backup to the SOAP service when a broadcast arrives, the
 * network is up and the "check_backup" preference is 0. onReceive sets up preferences and the
 * database helper, then calls goAsync so the broadcast stays open while callService reads the
 * stored session values and file contents and sends them on a worker thread. The answer goes
 * through the handler to printServiceOutput, which saves the new DbID and DbDate, resets
 * check_backup to -1 and logs the backup. Both the null-response path and printServiceOutput end
 * by calling pendingResult.finish.
 */
package velvoza.vemus.com.velvoza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MyBroadcastReceiver extends BroadcastReceiver {

    DatabaseHelper myDbHelper;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private Handler handler;
    private PendingResult pendingResult;
    Context context;

    private static String NAMESPACE = "http://tempuri.org/";
    private static String URL = System.getProperty("velvoza.ws.url", "http://203.0.113.10/WebService1.asmx");
    private static String METHOD_NAME = "BacupDB";
    private static String SOAP_ACTION = "http://tempuri.org/BacupDB";

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        myDbHelper = new DatabaseHelper(context);

        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();

        // Both conditions must hold. Otherwise the receiver returns without calling goAsync, and
        // nothing is sent.
        if(Methods.isNetworkAvailable(context) && preferences.getInt("check_backup",-1) == 0){
            // onReceive runs on the main thread, so this Handler delivers printServiceOutput's
            // work to the main thread.
            handler = new Handler();
            // Keeps the receiver alive until the backup's answer is handled
            pendingResult = goAsync();

            callService();
        }
    }

    private void callService(){
        // These values were stored by LoginActivity after a successful login; without one, the
        // defaults 0 and "" are sent.
        final int acc_id = preferences.getInt("AccountID",0);
        final int user_id = preferences.getInt("UserID",0);
        final int db_id = preferences.getInt("DbID",0);
        final String ses_id = preferences.getString("SessionID","");

        // The database file is read into a string on the receiver's own thread before the worker
        // starts, and the whole content is sent as BackupData.
        File db_file = myDbHelper.getDbFile();
        final String db_data = Methods.getStringFile(db_file);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                JSONObject obj = new JSONObject();
                try {
                    obj.put("AccID", acc_id);
                    obj.put("UserID", user_id);
                    obj.put("SessionID", ses_id);
                    obj.put("DbID",db_id);
                    obj.put("BackupData",db_data);
                } catch (JSONException e) {
                    Log.e("JSON", "Not create json object", e);
                }

                String json = obj.toString();

                PropertyInfo prop = new PropertyInfo();
                prop.setName("Value");
                prop.setValue(json);
                prop.setType(String.class);
                request.addProperty(prop);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                Object response = null;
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

                if(response != null) {
                    printServiceOutput(response.toString());

                } else {
                    // With no response, the broadcast is released without changing preferences, so
                    // check_backup stays 0 and the next broadcast tries the upload again.
                    pendingResult.finish();
                }
            }
        });
        t.start();
    }

    private void printServiceOutput(final String output){
        handler.post(new Runnable(){
            public void run(){
                try {
                    JSONObject json = new JSONObject(output);
                    int ResultCode = Integer.parseInt(json.getString("ResultCode"));
                    // A non-zero ResultCode leaves all preferences unchanged, so check_backup
                    // stays 0 and a later broadcast retries.
                    if(ResultCode == 0){
                        int db_id = Integer.parseInt(json.getString("DbID"));
                        String db_date = json.getString("DbDate");

                        editor.putInt("DbID",db_id);
                        editor.putString("DbDate",db_date);
                        // Setting check_backup to -1 stops further uploads until something sets it
                        // back to 0.
                        editor.putInt("check_backup",-1);
                        editor.apply();

                        myDbHelper.setLogBackup();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Releases the broadcast held by goAsync after both a handled answer and a JSON
                // parse error.
                pendingResult.finish();
            }
        });
    }
}
