/*
 * Shows one zone's lock list inside a side-drawer screen. onCreate reads the zone id from the
 * launching intent and commits a ZonesPageLockFragment that receives that id. It then titles the
 * app bar from DatabaseHelper and wires every drawer entry either to a Methods helper or to
 * another activity. The single fragment field is shared by the search dialog, which forwards a
 * typed code to it, and by onRestart, which reloads it and recomputes the title so changes made on
 * other screens show up.
 */
package velvoza.vemus.com.velvoza;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The locks of one zone, opened with the "ZoneID" extra (0 is "Other Locks"). The zone id is
 * handed to ZonesPageLockFragment as its "ZoneID" argument.
 */
public class ZonesPageActivity extends AppCompatActivity {

    SharedPreferences preferences;
    /**
     * One editor is created in onCreate and the same instance is passed to every Methods action
     * that takes an editor.
     */
    SharedPreferences.Editor editor;
    DatabaseHelper myDbHelper;

    DrawerLayout mDrawerLayout;
    RelativeLayout drawer_right;
    ImageButton img_menu, img_search;
    RelativeLayout edit_profile_area, btn_menu_add_zone, btn_menu_delete_zone, btn_menu_open_locks, btn_menu_delete_locks, btn_menu_master, btn_menu_logs, btn_menu_factory, btn_menu_operation;
    LinearLayout btn_menu_settings, btn_menu_info, btn_menu_logout;
    TextView menu_acc_name, appbar_title, menu_name_surname, menu_authority_level;
    ImageView btn_back;
    CircleImageView profile_image;
    Toolbar toolbar;

    /**
     * Stays 0 until onCreate overwrites it; updateViewPageTitle treats any value that is not above
     * 0 as the "Other Locks" group.
     */
    int zone_id = 0;
    /**
     * Created along with the activity rather than in onCreate; search and reload both act on this
     * field, so it must remain the instance committed to the container.
     */
    ZonesPageLockFragment fragment = new ZonesPageLockFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zones_page);

        // getIntExtra returns the default 0 when the extra is absent, so a launch without it shows
        // the "Other Locks" page.
        zone_id = getIntent().getIntExtra("ZoneID", 0);
        myDbHelper = new DatabaseHelper(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_homepage);
        drawer_right = (RelativeLayout) findViewById(R.id.drawer_right);
        img_menu = (ImageButton) findViewById(R.id.img_menu);
        img_search = (ImageButton) findViewById(R.id.img_search);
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
        appbar_title = (TextView) findViewById(R.id.appbar_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        // The drawer header comes from default preferences; missing keys fall back to empty text,
        // and a missing authority level reaches Methods.getAuthorityLevel as -1.
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64", "")));
        menu_acc_name.setText(preferences.getString("AccountName", ""));
        menu_name_surname.setText(preferences.getString("NameSurname", ""));
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel", -1)));
        // The search button is shown here because this page offers a lookup by lock code.
        img_search.setVisibility(View.VISIBLE);

        // The arguments are attached before the transaction is committed, so the fragment can read
        // ZoneID when it is created. commit is asynchronous, which is why the title below is read
        // from the database and not from the fragment.
        Bundle args = new Bundle();
        args.putInt("ZoneID", zone_id);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        updateViewPageTitle();

        // Bringing the right drawer to the front makes it draw above the fragment container and
        // take touches there; requestLayout applies the new child order.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();

        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single menu button toggles the right drawer open or closed.
                if (mDrawerLayout.isDrawerOpen(drawer_right))
                    mDrawerLayout.closeDrawer(drawer_right);
                else
                    mDrawerLayout.openDrawer(drawer_right);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A numeric-only field limits the typed code to digits, but an empty entry is
                // still passed on when OK is pressed.
                final EditText edt_code = new EditText(ZonesPageActivity.this);
                edt_code.setInputType(InputType.TYPE_CLASS_NUMBER);
                edt_code.setHint(getResources().getString(R.string.lock_code));
                // Cancel has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(ZonesPageActivity.this)
                        .setTitle(getResources().getString(R.string.search))
                        .setView(edt_code)
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The raw text goes to the fragment's search, which works on its
                                // current list.
                                fragment.search(edt_code.getText().toString());
                            }
                        })
                        .show();
            }
        });

        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer links from here on push another activity over this one; if this page
                // is stopped and later returns, onRestart refreshes its list and title.
                Intent profile_settings = new Intent();
                profile_settings.setClass(ZonesPageActivity.this, ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow behaves the same way as the system back key.
                onBackPressed();
            }
        });

        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bulk actions are delegated to Methods. Each call receives this activity, the
                // shared database helper, the editor, the drawer layout and its right panel, and
                // some also receive preferences. Nothing here reloads the fragment after these
                // calls.
                Methods.AddZone(ZonesPageActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(ZonesPageActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening all locks, setting master on all locks, resetting all locks to factory,
                // and logging out also receive preferences, unlike the zone and lock delete
                // actions.
                Methods.OpenAllLocks(ZonesPageActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(ZonesPageActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllMaster(ZonesPageActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllFactory(ZonesPageActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.removeAllOperation(ZonesPageActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent event_logs = new Intent();
                event_logs.setClass(ZonesPageActivity.this, EventLogsActivity.class);
                startActivity(event_logs);
            }
        });

        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent general_settings = new Intent();
                general_settings.setClass(ZonesPageActivity.this, GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });

        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_activity = new Intent();
                info_activity.setClass(ZonesPageActivity.this, InfoActivity.class);
                startActivity(info_activity);
            }
        });

        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.logout(ZonesPageActivity.this, editor, preferences, myDbHelper, mDrawerLayout, drawer_right);
            }
        });
    }

    /**
     * Coming back from a lock page or another screen, the zone's locks and its count are read again.
     */
    @Override
    protected void onRestart() {
        // onRestart does not run on first creation, so onCreate sets the title itself. Here the
        // list and the title are refreshed independently, each reading the database again.
        super.onRestart();
        reloadZones();
        updateViewPageTitle();
    }

    /**
     * Titles the page with the zone's name and its lock count, e.g. "Office (4)".
     */
    public void updateViewPageTitle() {
        // Only positive ids look up a zone name; for example, zone_id 0 with two unassigned locks
        // gives "Other Locks (2)". The count query runs for 0 as well.
        String name = zone_id > 0 ? myDbHelper.getZoneByID(zone_id).getName() : "Other Locks";
        appbar_title.setText(name + " (" + myDbHelper.GetLockCountByZoneID(zone_id) + ")");
    }

    /**
     * Reloads the zone's locks, e.g. after one moved to another zone.
     */
    public void reloadZones() {
        // Delegates to the fragment instance committed in onCreate, so the list refreshes without
        // a new fragment transaction.
        fragment.reload();
    }
}
