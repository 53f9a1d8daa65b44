/*
 * Shows the info screen and builds a right-side navigation drawer whose header comes from default
 * SharedPreferences: the account name, name and surname, authority level and a base64 profile
 * image. Some drawer entries start other activities (profile settings, event logs, general
 * settings). Others pass this activity, the database helper, the preferences editor and the drawer
 * to static Methods calls for bulk zone and lock actions and for logout. onCreate creates one
 * DatabaseHelper and one editor, and every listener shares them. It binds every view before any
 * listener is registered.
 */
package velvoza.vemus.com.velvoza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class InfoActivity extends AppCompatActivity {

    /**
     * Every view field is bound in onCreate and is null before it runs.
     */
    ImageView btn_back,bar_icon;
    TextView appbar_title,menu_acc_name,menu_name_surname,menu_authority_level;
    Toolbar toolbar;
    ImageButton img_menu;
    RelativeLayout btn_menu_add_zone,btn_menu_delete_zone,btn_menu_open_locks,btn_menu_factory,drawer_right,btn_menu_delete_locks,
            btn_menu_master,btn_menu_operation,btn_menu_logs,edit_profile_area;
    LinearLayout btn_menu_settings,btn_menu_info,btn_menu_logout;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    DatabaseHelper myDbHelper;
    CircleImageView profile_image;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Built on the application context and shared by every drawer action below.
        myDbHelper = new DatabaseHelper(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A single editor is made here and handed to each Methods call that takes one.
        editor = preferences.edit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_homepage);
        drawer_right =(RelativeLayout) findViewById(R.id.drawer_right);
        img_menu = (ImageButton) findViewById(R.id.img_menu);
        edit_profile_area =(RelativeLayout) findViewById(R.id.edit_profile_area);
        profile_image =(CircleImageView) findViewById(R.id.profile_image);

        btn_menu_add_zone =(RelativeLayout) findViewById(R.id.btn_menu_add_zone);
        btn_menu_delete_zone =(RelativeLayout) findViewById(R.id.btn_menu_delete_zone);
        btn_menu_open_locks =(RelativeLayout) findViewById(R.id.btn_menu_open_locks);
        btn_menu_delete_locks =(RelativeLayout) findViewById(R.id.btn_menu_delete_locks);
        btn_menu_master =(RelativeLayout) findViewById(R.id.btn_menu_master);
        btn_menu_factory =(RelativeLayout) findViewById(R.id.btn_menu_factory);
        btn_menu_operation =(RelativeLayout) findViewById(R.id.btn_menu_operation);
        btn_menu_logs =(RelativeLayout) findViewById(R.id.btn_menu_logs);
        btn_menu_settings =(LinearLayout) findViewById(R.id.btn_menu_settings);
        btn_menu_info =(LinearLayout) findViewById(R.id.btn_menu_info);
        btn_menu_logout =(LinearLayout) findViewById(R.id.btn_menu_logout);
        menu_acc_name =(TextView) findViewById(R.id.menu_acc_name);
        menu_name_surname =(TextView) findViewById(R.id.menu_name_surname);
        menu_authority_level =(TextView) findViewById(R.id.menu_authority_level);
        // Header values all come from default preferences; missing string keys fall back to an
        // empty string.
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));
        appbar_title = (TextView) findViewById(R.id.appbar_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        bar_icon = (ImageView) findViewById(R.id.bar_icon);
        // The info screen's bar shows only the back arrow and the title.
        bar_icon.setVisibility(View.GONE);
        menu_acc_name.setText(preferences.getString("AccountName",""));
        appbar_title.setText("INFO");
        menu_name_surname.setText(preferences.getString("NameSurname",""));
        // -1 is the default when no AuthorityLevel was ever stored; Methods.getAuthorityLevel
        // turns the number into the shown text.
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel",-1)));
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // bringToFront raises the drawer panel above its siblings in the z-order, and
        // requestLayout makes the drawer layout lay itself out again after that change.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if condition is the exact opposite of the first test, so each tap
                // either closes an open drawer or opens a closed one.
                if (mDrawerLayout.isDrawerOpen(drawer_right))
                    mDrawerLayout.closeDrawer(drawer_right);
                else if (!mDrawerLayout.isDrawerOpen(drawer_right))
                    mDrawerLayout.openDrawer(drawer_right);
            }
        });
        // The profile screen opens on top of this one without finishing it, so back returns here.
        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent profile_settings = new Intent();
                profile_settings.setClass(InfoActivity.this,ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });
        // The toolbar arrow goes through onBackPressed, so it acts the same as the system back
        // key.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The bulk actions are delegated to Methods with this activity, the shared db helper, the
        // editor, the drawer layout and its panel. Open locks, master and factory also receive the
        // preferences themselves.
        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AddZone(InfoActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(InfoActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.OpenAllLocks(InfoActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(InfoActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllMaster(InfoActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllFactory(InfoActivity.this,myDbHelper,preferences,editor,mDrawerLayout,drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.removeAllOperation(InfoActivity.this,myDbHelper,editor,mDrawerLayout,drawer_right);
            }
        });

        // The logs and settings entries start their activities on top and leave the drawer as it
        // is.
        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent event_logs = new Intent();
                event_logs.setClass(InfoActivity.this,EventLogsActivity.class);
                startActivity(event_logs);
            }
        });

        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent general_settings = new Intent();
                general_settings.setClass(InfoActivity.this,GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });
        // The user is already on the info screen, so this entry only closes the drawer.
        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            mDrawerLayout.closeDrawer(drawer_right);
            }
        });
        // Logout gets both the editor and the preferences plus the db helper, and it acts on
        // shared state used by every other screen.
        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.logout(InfoActivity.this,editor,preferences,myDbHelper,mDrawerLayout,drawer_right);
            }
        });

    }

    /**
     * Calls the default back behaviour; the toolbar arrow also ends up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
