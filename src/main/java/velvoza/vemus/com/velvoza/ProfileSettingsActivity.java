/*
 * Lets the signed-in user edit their profile: display name, an optional new password and a profile
 * picture, with all starting values read from the default shared preferences. A new picture comes
 * from a chooser of camera and gallery apps, is cropped to a square, and is shown in the preview
 * with a flag marking it as unsaved. Saving shows a modal progress dialog, creates a main-thread
 * Handler, then builds a JSON string and sends it in a SOAP call on a worker thread. The reply is
 * posted back through that Handler, and on success the new picture and name are written to
 * preferences and the views are refreshed. The activity also hosts a right-hand drawer whose
 * entries either call Methods helpers or open other activities.
 */
package velvoza.vemus.com.velvoza;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dd.processbutton.FlatButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileSettingsActivity extends AppCompatActivity {

    /**
     * Used here only as an argument to the Methods helpers behind the drawer entries.
     */
    DatabaseHelper myDbHelper;
    /**
     * Supplies every user and session value that is shown or sent. The editor writes the picture
     * and name back only after a successful save.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;

    Toolbar toolbar;
    RelativeLayout drawer_right;
    ImageButton img_menu;

    RelativeLayout edit_profile_area;
    CircleImageView profile_image;

    RelativeLayout btn_menu_add_zone, btn_menu_delete_zone, btn_menu_delete_locks, btn_menu_open_locks, btn_menu_factory, btn_menu_master, btn_menu_logs, btn_menu_operation;
    LinearLayout btn_menu_settings, btn_menu_info, btn_menu_logout;
    TextView menu_acc_name, menu_name_surname, menu_authority_level;
    TextView appbar_title;

    ImageView btn_back;
    ImageView bar_icon;

    CircleImageView profile_img1;
    TextView change_profile_img;
    ImageView remove_profile_img;

    EditText edt_username, edt_name_surname, edt_password;
    /**
     * Request code for the source chooser. onActivityResult matches it to start cropping,
     * separately from the crop library's own request code.
     */
    private static final int REQUEST_SELECT_IMAGE = 200;
    FlatButton btn_save;
    /**
     * True only while profile_img1 shows a newly cropped picture that has not been saved. The crop
     * result sets it, and the remove button and a successful save clear it. callService sends it
     * as CheckImage 1 or 0.
     */
    Boolean check_profile_img = false;

    /**
     * SOAP_ACTION is NAMESPACE followed by METHOD_NAME, so the three values must change together.
     */
    private static String NAMESPACE = "http://tempuri.org/";
    /**
     * The endpoint can be overridden with the JVM system property velvoza.ws.url and falls back to
     * the built-in default when the property is unset.
     */
    private static String URL = System.getProperty("velvoza.ws.url", "http://203.0.113.10/WebService1.asmx");
    private static String METHOD_NAME = "UploadImage";
    private static String SOAP_ACTION = "http://tempuri.org/UploadImage";

    /**
     * Both are assigned in the save click handler before callService runs, and the worker thread
     * and printServiceOutput rely on them being set.
     */
    private Handler handler;
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);

        myDbHelper = new DatabaseHelper(this.getApplicationContext());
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

        // The drawer header and the editable preview both decode the same stored Base64 picture.
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));

        profile_img1 = (CircleImageView) findViewById(R.id.profile_img1);
        change_profile_img = (TextView) findViewById(R.id.change_profile_img);
        remove_profile_img = (ImageView) findViewById(R.id.remove_profile_img);

        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_name_surname = (EditText) findViewById(R.id.edt_name_surname);
        edt_password = (EditText) findViewById(R.id.edt_password);
        btn_save = (FlatButton) findViewById(R.id.btn_save);

        // This stored picture is also what the remove button restores.
        profile_img1.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));
        // The username is displayed but is not part of the request that callService builds.
        edt_username.setText(preferences.getString("Username", ""));
        edt_name_surname.setText(preferences.getString("NameSurname", ""));

        appbar_title = (TextView) findViewById(R.id.appbar_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        bar_icon = (ImageView) findViewById(R.id.bar_icon);
        bar_icon.setVisibility(View.GONE);

        menu_acc_name.setText(preferences.getString("AccountName", ""));
        appbar_title.setText(getResources().getString(R.string.profile_settings));
        menu_name_surname.setText(preferences.getString("NameSurname", ""));
        // -1 is passed to Methods.getAuthorityLevel when no level has been stored.
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel", -1)));

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The right drawer is raised above its siblings and a new layout is requested so it draws
        // on top.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();

        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the right drawer: it closes if open, otherwise it opens.
                if (mDrawerLayout.isDrawerOpen(drawer_right)) {
                    mDrawerLayout.closeDrawer(drawer_right);
                } else if (!mDrawerLayout.isDrawerOpen(drawer_right)) {
                    mDrawerLayout.openDrawer(drawer_right);
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        change_profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back in onActivityResult under REQUEST_SELECT_IMAGE.
                startActivityForResult(resimSecimiIntent(), REQUEST_SELECT_IMAGE);
            }
        });

        remove_profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverts the preview to the stored picture and clears the unsaved flag. The
                // stored preferences are not touched.
                profile_img1.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));
                check_profile_img = false;
                remove_profile_img.setVisibility(View.GONE);
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only Methods.InternetDialog is shown and no request is made.
                if (!Methods.isNetworkAvailable(ProfileSettingsActivity.this)) {
                    Methods.InternetDialog(ProfileSettingsActivity.this);
                } else {
                    dialog = new SweetAlertDialog(ProfileSettingsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.tabBg));
                    dialog.setTitleText(getResources().getString(R.string.profile_settings));
                    dialog.setContentText( getResources().getString(R.string.please_wait) + "...");
                    // The dialog cannot be cancelled, so it stays until printServiceOutput turns
                    // it into a result or the failure path dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();

                    // Created here, on the main thread, so that runnables the worker thread posts
                    // run on the UI thread. It must exist before callService starts the worker.
                    handler = new Handler();
                    callService();
                }
            }
        });

        // Each zone and lock entry below hands the activity, the database helper, the preference
        // objects and the drawer references to a Methods helper.
        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AddZone(ProfileSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(ProfileSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.OpenAllLocks(ProfileSettingsActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(ProfileSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllMaster(ProfileSettingsActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllFactory(ProfileSettingsActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.removeAllOperation(ProfileSettingsActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logs, settings and info entries start their activities without finishing
                // this one, so back returns here.
                Intent event_logs = new Intent();
                event_logs.setClass(ProfileSettingsActivity.this, EventLogsActivity.class);
                startActivity(event_logs);
            }
        });

        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent general_settings = new Intent();
                general_settings.setClass(ProfileSettingsActivity.this, GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });

        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_activity = new Intent();
                info_activity.setClass(ProfileSettingsActivity.this, InfoActivity.class);
                startActivity(info_activity);
            }
        });

        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.logout(ProfileSettingsActivity.this, editor, preferences, myDbHelper, mDrawerLayout, drawer_right);
            }
        });
    }

    /**
     * Builds a chooser that offers every camera and gallery activity. Each resolved activity gets
     * its own explicit intent, pinned by component and package.
     */
    public Intent resimSecimiIntent() {
        Uri outputFileUri = getCaptureImageOutputUri();

        List allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera intents carry EXTRA_OUTPUT only when a cache Uri exists. Otherwise the camera app
        // decides where the photo goes.
        List listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (Iterator res = listCam.iterator(); res.hasNext(); ) {
            ResolveInfo resolveInfo = (ResolveInfo) res.next();
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        // Gallery intents ask ACTION_GET_CONTENT for any image MIME type.
        List listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (Iterator res = listGallery.iterator(); res.hasNext(); ) {
            ResolveInfo resolveInfo = (ResolveInfo) res.next();
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            allIntents.add(intent);
        }

        // The last intent is the default main target, replaced by the system documents activity if
        // one is listed. This step expects at least one camera or gallery activity to resolve.
        Intent mainIntent = (Intent) allIntents.get(allIntents.size() - 1);
        for (Iterator res = allIntents.iterator(); res.hasNext(); ) {
            Intent intent = (Intent) res.next();
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main target is removed from the list so the chooser does not offer it twice.
        allIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        // The remaining intents appear as extra entries in the chooser, alongside the main target.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    /**
     * Uses a fixed file name in the external cache directory, so each capture overwrites the
     * previous one. getPickImageResultUri recomputes this same Uri to find the photo. Returns null
     * when there is no external cache directory.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            outputFileUri = Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored. A source pick leads to cropping, and a crop
        // result updates the preview, sets the unsaved flag and shows the remove button.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGE) {
                Uri imageUri = getPickImageResultUri(data);
                startCropActivity(imageUri);
            }
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                profile_img1.setImageURI(result.getUri());
                check_profile_img = true;
                remove_profile_img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Treats the result as a camera shot when data is null, when it has no Uri, or when its action
     * is ACTION_IMAGE_CAPTURE. A gallery pick has a Uri and a different or null action, so
     * data.getData() is returned. A camera result returns the cache Uri, which may be null.
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    private void startCropActivity(Uri imgUri) {
        // A 500:500 ratio with the ratio fixed gives a square crop. The result returns under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imgUri).setAutoZoomEnabled(true).setAspectRatio(500, 500).setFixAspectRatio(true).setCropShape(CropImageView.CropShape.RECTANGLE).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    private void callService() {
        // Read on the calling thread before the worker starts. Missing values fall back to 0 and
        // an empty string.
        final int acc_id = preferences.getInt("AccountID", 0);
        final int user_id = preferences.getInt("UserID", 0);
        final String ses_id = preferences.getString("SessionID", "");

        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                JSONObject obj = new JSONObject();
                // Whatever the preview shows, a new crop or the stored picture, is always sent as
                // Base64, and CheckImage tells the server whether it is new. The cast expects the
                // preview drawable to be a BitmapDrawable.
                BitmapDrawable drawable = (BitmapDrawable) profile_img1.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                String base64 = Methods.ConvertBitmapToBase64(bitmap);

                try {
                    obj.put("AccID", acc_id);
                    obj.put("UserID", user_id);
                    obj.put("SessionID", ses_id);
                    if (check_profile_img) {
                        obj.put("CheckImage", 1);
                    } else {
                        obj.put("CheckImage", 0);
                    }
                    obj.put("NameSurname", edt_name_surname.getText().toString());
                    // Only a password longer than five characters sets ChangePassword, so "abc12"
                    // gives 0 and "abc123" gives 1. The Password field is sent either way.
                    if (edt_password.getText().toString().length() > 5) {
                        obj.put("ChangePassword", 1);
                    } else {
                        obj.put("ChangePassword", 0);
                    }
                    obj.put("Password", edt_password.getText().toString());
                    obj.put("Image", base64);

                } catch (JSONException e) {
                    // A JSONException is only logged, and the request goes on with whatever fields
                    // were added before it.
                    Log.e("JSON", "Not create json object", e);
                }

                String json = obj.toString();

                // The whole JSON text travels as a single string parameter named Value.
                PropertyInfo prop = new PropertyInfo();
                prop.setName("Value");
                prop.setValue(json);
                prop.setType(String.class);

                request.addProperty(prop);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Enables the serialization style that .NET ASMX services expect.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                Object response = null;
                try {
                    androidHttpTransport.call(SOAP_ACTION, envelope);
                    // Any of the three caught exceptions leaves response null, which sends control
                    // to the failure branch below.
                    response = envelope.getResponse();
                } catch (SocketException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                } catch (IOException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                } catch (XmlPullParserException e) {
                    Log.e("KSOAP-CALL", "Call unsuccesful", e);
                }

                // A reply goes to printServiceOutput. No reply dismisses the progress dialog and
                // shows the network dialog, both on the main thread.
                if (response != null) {
                    printServiceOutput(response.toString());
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            dialog.dismissWithAnimation();
                            Methods.InternetDialog(ProfileSettingsActivity.this);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread through handler, turning the waiting progress dialog into a success
     * or error alert.
     */
    private void printServiceOutput(final String output) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(output);

                    // ResultCode is read as a string and then parsed, so "0" counts as success and
                    // any other number as failure.
                    int ResultCode = Integer.parseInt(json.getString("ResultCode"));

                    if (ResultCode == 0) {
                        // For a new picture, the server's returned Image is stored, and both views
                        // are decoded from preferences. Both therefore show the server's copy, and
                        // then the preview is marked saved again.
                        if (check_profile_img) {
                            editor.putString("UserImgBase64", json.getString("Image"));
                            editor.apply();

                            profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));
                            profile_img1.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));
                            remove_profile_img.setVisibility(View.GONE);
                            check_profile_img = false;
                        }

                        // The name is stored from the field on every successful save, whether or
                        // not the picture changed.
                        editor.putString("NameSurname", edt_name_surname.getText().toString());
                        editor.apply();

                        menu_name_surname.setText(preferences.getString("NameSurname", ""));

                        // The same dialog object is reused and switched from progress to success.
                        dialog.setContentText("Updated your profile information.");
                        dialog.setConfirmText("OK");
                        dialog.setConfirmClickListener(null);
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    } else {
                        // A non-zero ResultCode turns the dialog into an error alert, and no
                        // preferences are written.
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(getResources().getString(R.string.incorrect_information));
                        dialog.setConfirmText(getResources().getString(R.string.ok));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or lacks the expected keys, also ends in an
                    // error alert with no preferences written.
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(getResources().getString(R.string.error));
                    dialog.setConfirmText(getResources().getString(R.string.ok));
                }
            }
        });
    }
}
