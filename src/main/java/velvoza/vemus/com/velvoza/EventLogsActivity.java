/*
 * Shows the stored event log entries in a list and hosts the app's right-hand navigation drawer.
 * onCreate does all the work in one pass: it opens the database helper and shared preferences,
 * binds every view, loads the logs for the saved locale into a LogAdapter, fills the drawer header
 * from preferences and wires each drawer entry. Bulk zone, lock and operation actions and logout
 * are handed to static Methods helpers, which receive the same DatabaseHelper, editor, drawer
 * layout and drawer panel. The settings, info and profile entries open other activities on top of
 * this one.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EventLogsActivity extends AppCompatActivity {

    SharedPreferences preferences;
    /**
     * Created once in onCreate and passed to every Methods call that takes an editor, so they all
     * share this single Editor instance.
     */
    SharedPreferences.Editor editor;
    DatabaseHelper myDbHelper;

    DrawerLayout mDrawerLayout;

    ActionBarDrawerToggle mDrawerToggle;

    RelativeLayout drawer_right;

    ImageButton img_menu;

    RelativeLayout edit_profile_area, btn_menu_add_zone, btn_menu_delete_zone, btn_menu_open_locks, btn_menu_delete_locks, btn_menu_master, btn_menu_logs, btn_menu_factory, btn_menu_operation;

    TextView menu_acc_name, appbar_title, menu_name_surname, menu_authority_level;

    LinearLayout btn_menu_settings, btn_menu_info, btn_menu_logout;

    ImageView btn_back,bar_icon;

    CircleImageView profile_image;

    Toolbar toolbar;

    ListView lst_logs;

    /**
     * The empty list is only a placeholder; onCreate replaces it with whatever getLogs returns,
     * and the adapter is built on that returned list.
     */
    List<EventLog> logs = new ArrayList<>();

    LogAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_logs);

        // The helper and the preferences are built from the application context, not from this
        // activity.
        myDbHelper = new DatabaseHelper(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        toolbar = (Toolbar)findViewById(R.id.toolbar);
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

        // The profile picture is decoded from a Base64 string saved in preferences under
        // UserImgBase64.
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64","")));

        lst_logs = (ListView) findViewById(R.id.lst_logs);

        // The logs are queried once, here, passing the saved locale string. Nothing in this class
        // reloads the list or notifies the adapter, so the list shown is the one read when the
        // activity was created.
        logs = myDbHelper.getLogs(preferences.getString("locale",""));
        adapter = new LogAdapter(logs,EventLogsActivity.this);
        lst_logs.setAdapter(adapter);

        appbar_title = (TextView) findViewById(R.id.appbar_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        bar_icon = (ImageView) findViewById(R.id.bar_icon);

        // This screen hides the toolbar icon and shows only the title text set below.
        bar_icon.setVisibility(View.GONE);

        menu_acc_name.setText(preferences.getString("AccountName",""));
        appbar_title.setText(getResources().getString(R.string.event_logs));
        menu_name_surname.setText(preferences.getString("NameSurname",""));
        // -1 is passed when no AuthorityLevel was saved; whatever Methods.getAuthorityLevel
        // returns for it is what the header shows.
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel",-1)));

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // bringToFront moves the drawer panel to the end of its parent's child order, so it draws
        // above the content and gets touches first. requestLayout then makes the DrawerLayout lay
        // out again with that new order.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();

        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button toggles the right drawer: an open drawer closes, a closed one
                // opens.
                if(mDrawerLayout.isDrawerOpen(drawer_right)){
                    mDrawerLayout.closeDrawer(drawer_right);
                }
                else if(!mDrawerLayout.isDrawerOpen(drawer_right)){
                    mDrawerLayout.openDrawer(drawer_right);
                }
            }
        });

        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the profile screen on top of this one; this activity stays on the back
                // stack, so pressing back returns here.
                Intent profile_settings = new Intent();
                profile_settings.setClass(EventLogsActivity.this, ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back key.
                onBackPressed();
            }
        });

        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bulk entry gets this activity, the shared helper and editor, and the drawer
                // layout with its right panel.
                Methods.AddZone(EventLogsActivity.this,myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(EventLogsActivity.this,myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OpenAllLocks also receives preferences, as do the master and factory entries.
                // Adding or deleting zones, deleting locks and removing operations get only the
                // editor.
                Methods.OpenAllLocks(EventLogsActivity.this,myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(EventLogsActivity.this,myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllMaster(EventLogsActivity.this, myDbHelper,preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllFactory(EventLogsActivity.this, myDbHelper,preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.removeAllOperation(EventLogsActivity.this, myDbHelper,editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logs screen is already showing, so this entry only closes the drawer and
                // starts nothing.
                mDrawerLayout.closeDrawer(drawer_right);
            }
        });

        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings and info are plain activity launches with no extras; this screen stays
                // underneath them.
                Intent general_settings = new Intent();
                general_settings.setClass(EventLogsActivity.this, GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });

        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_activity = new Intent();
                info_activity.setClass(EventLogsActivity.this, InfoActivity.class);
                startActivity(info_activity);
            }
        });

        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout gets the editor and the preferences together with the database helper and
                // the drawer.
                Methods.logout(EventLogsActivity.this,editor,preferences,myDbHelper,mDrawerLayout,drawer_right);
            }
        });
    }
}
