/*
 * Wires the home page together: onCreate binds views, shows the stored profile, and fills a pager
 * with three fragment instances. The search and sort dialogs pass their input to those fragments,
 * and every drawer button hands its work to a static action in Methods. After a change,
 * Methods.reloadScreen calls reloadAll here, and onRestart does the same. The titles array is
 * shared state: changeViewPageTitle rewrites it with counts and the pager adapter reads it back as
 * the page titles.
 */
package velvoza.vemus.com.velvoza;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
 * Zones, locks and tasks as three tabs, opened on the tab given by the "pos" extra (0 zones, 1
 * locks, 2 tasks). The fragments call back here to reload each other, retitle the tabs and show the
 * newest log entry.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * preferences holds the stored profile and settings; editor is handed to the drawer actions so
     * they can save the remembered master and set "check_backup" to 0 after a change.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    DatabaseHelper myDbHelper;

    DrawerLayout mDrawerLayout;
    RelativeLayout drawer_right;
    ImageButton img_menu, img_search, img_filtre;
    RelativeLayout edit_profile_area, btn_menu_add_zone, btn_menu_delete_zone, btn_menu_open_locks, btn_menu_delete_locks, btn_menu_master, btn_menu_logs, btn_menu_factory, btn_menu_operation;
    LinearLayout btn_menu_settings, btn_menu_info, btn_menu_logout;
    TextView menu_acc_name, appbar_title, menu_name_surname, menu_authority_level, txt_last_log;
    ImageView btn_back;
    CircleImageView profile_image;
    Toolbar toolbar;

    TabLayout tabs;
    ViewPager viewpager;

    /**
     * Each fragment is created once as a field, so getItem returns the same instance and the
     * activity can call reload, search and filtre_list on it directly.
     */
    ZonesFragment zonesFragment = new ZonesFragment();
    LocksFragment locksFragment = new LocksFragment();
    TasksFragment tasksFragment = new TasksFragment();
    /**
     * Mutable: reloadTitles replaces each plain name with its counted form, e.g. "LOCKS (12)".
     */
    String[] titles = {"ZONES", "LOCKS", "TASKS"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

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
        img_filtre = (ImageButton) findViewById(R.id.img_filtre);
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
        txt_last_log = (TextView) findViewById(R.id.txt_last_log);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // An empty stored image decodes to a null bitmap, so the profile image stays blank.
        profile_image.setImageBitmap(Methods.ConvertBase64ToBitmap(preferences.getString("UserImgBase64", "")));
        menu_acc_name.setText(preferences.getString("AccountName", ""));
        menu_name_surname.setText(preferences.getString("NameSurname", ""));
        // The default -1 is no known level, so the label is empty.
        menu_authority_level.setText(Methods.getAuthorityLevel(preferences.getInt("AuthorityLevel", -1)));
        appbar_title.setText(preferences.getString("AccountName", ""));
        img_search.setVisibility(View.VISIBLE);
        img_filtre.setVisibility(View.VISIBLE);

        // All three fragments stay alive, so a change in one tab can reload the other two.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 2, and any other value, gives the tasks fragment.
                if (position == 0)
                    return zonesFragment;
                else if (position == 1)
                    return locksFragment;
                return tasksFragment;
            }

            @Override
            public int getCount() {
                // Three pages, one per title.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Reads the current entry, so any page-title lookup after reloadTitles gets the
                // counted text.
                return titles[position];
            }
        });
        tabs.setupWithViewPager(viewpager);
        // Runs after setupWithViewPager because changeViewPageTitle can only relabel tabs that
        // already exist; before that, getTabAt returns null and only the array changes.
        reloadTitles();
        // A missing "pos" opens the zones tab; e.g. 2 opens tasks.
        viewpager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        reloadLastLog();

        // Raises the right drawer above its sibling views in drawing order, then asks the drawer
        // layout for a new layout pass.
        drawer_right.bringToFront();
        mDrawerLayout.requestLayout();

        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(drawer_right))
                    mDrawerLayout.closeDrawer(drawer_right);
                else
                    mDrawerLayout.openDrawer(drawer_right);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number-only input; the text goes to the locks fragment as typed, so it may be
                // empty.
                final EditText edt_code = new EditText(MainActivity.this);
                edt_code.setInputType(InputType.TYPE_CLASS_NUMBER);
                edt_code.setHint(getResources().getString(R.string.lock_code));
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getResources().getString(R.string.search))
                        .setView(edt_code)
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Switches to the locks tab first so the search result is on
                                // screen.
                                viewpager.setCurrentItem(1);
                                locksFragment.search(edt_code.getText().toString());
                            }
                        })
                        .show();
            }
        });

        img_filtre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zones tab sorts zones; the other tabs sort the locks tab.
                final boolean zone_tab = viewpager.getCurrentItem() == 0;
                // The labels are chosen when the button is pressed, so the list matches the tab
                // that is open at that moment.
                String[] sorts;
                if (zone_tab)
                    sorts = new String[]{getResources().getString(R.string.sort_by_name), getResources().getString(R.string.sort_by_lock_count), getResources().getString(R.string.sort_by_task_count)};
                else
                    sorts = new String[]{getResources().getString(R.string.sort_by_code), getResources().getString(R.string.sort_by_zone), getResources().getString(R.string.sort_by_task)};
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(getResources().getString(R.string.sort))
                        .setItems(sorts, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragments number their sorts from 1.
                                if (zone_tab) {
                                    // E.g. picking "sort by lock count", index 1, calls
                                    // filtre_list(2).
                                    zonesFragment.filtre_list(which + 1);
                                } else {
                                    // From the locks or tasks tab, the pager moves to locks,
                                    // because only the locks list is sorted here.
                                    viewpager.setCurrentItem(1);
                                    locksFragment.filtre_list(which + 1);
                                }
                            }
                        })
                        .show();
            }
        });

        edit_profile_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile_settings = new Intent();
                profile_settings.setClass(MainActivity.this, ProfileSettingsActivity.class);
                startActivity(profile_settings);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen arrow acts like the system back key.
                onBackPressed();
            }
        });

        btn_menu_add_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each drawer action closes the drawer and opens its own dialog. When an action
                // changes data, Methods.reloadScreen calls reloadAll on this activity.
                Methods.AddZone(MainActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllZone(MainActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_open_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // preferences lets the dialog fill in a remembered master and hide the repeat box
                // when permanent tasks are off.
                Methods.OpenAllLocks(MainActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_delete_locks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.DeleteAllLocks(MainActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllMaster(MainActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_factory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.AllFactory(MainActivity.this, myDbHelper, preferences, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before clearing, the dialog warns with the summed task counts of the checked
                // zones.
                Methods.removeAllOperation(MainActivity.this, myDbHelper, editor, mDrawerLayout, drawer_right);
            }
        });

        btn_menu_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent event_logs = new Intent();
                event_logs.setClass(MainActivity.this, EventLogsActivity.class);
                startActivity(event_logs);
            }
        });

        btn_menu_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent general_settings = new Intent();
                general_settings.setClass(MainActivity.this, GeneralSettingsActivity.class);
                startActivity(general_settings);
            }
        });

        btn_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_activity = new Intent();
                info_activity.setClass(MainActivity.this, InfoActivity.class);
                startActivity(info_activity);
            }
        });

        btn_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the local database, opens login as a new task and finishes this
                // activity, so nothing is reloaded here.
                Methods.logout(MainActivity.this, editor, preferences, myDbHelper, mDrawerLayout, drawer_right);
            }
        });
    }

    /**
     * Coming back from a lock page or another screen, the lists, titles and last event are read
     * again, since any of them may have changed the database.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reloadAll();
    }

    /**
     * Reads the lists, titles and last event again, e.g. after a drawer action changed the data.
     */
    public void reloadAll() {
        // reloadAll ends with reloadTitles, so all three tab counts match the database after it
        // runs.
        reloadZone();
        reloadLock();
        reloadTask();
        reloadTitles();
        reloadLastLog();
    }

    public void reloadZone() {
        zonesFragment.reload();
        // Only the zones tab gets a fresh count here, e.g. 3 zones gives "ZONES (3)"; the locks
        // and tasks titles keep their old counts.
        changeViewPageTitle(0, myDbHelper.GetZoneCount(), "ZONES");
    }

    public void reloadLock() {
        // Reloads only the list; the locks tab title keeps its count until tab 1 is retitled.
        locksFragment.reload();
    }

    public void reloadTask() {
        tasksFragment.reload();
    }

    /**
     * Shows the newest log entry in the chosen language; empty while there is none.
     */
    public void reloadLastLog() {
        // With no stored "locale", an empty string is passed as the language.
        txt_last_log.setText(myDbHelper.getLastLog(preferences.getString("locale", "")).getTxt());
    }

    /**
     * Retitles one tab as its title with the count, e.g. "ZONES (3)".
     */
    public void changeViewPageTitle(int tabPos, int count, String title) {
        // The array is updated as well as the tab, so the adapter's page title matches the tab
        // text.
        titles[tabPos] = title + " (" + count + ")";
        TabLayout.Tab tab = tabs.getTabAt(tabPos);
        // Before setupWithViewPager has made the tabs, getTabAt gives null and only the array is
        // updated.
        if (tab != null)
            tab.setText(titles[tabPos]);
    }

    private void reloadTitles() {
        // All three counts are read from the database each time, so they reflect changes made in
        // other screens.
        changeViewPageTitle(0, myDbHelper.GetZoneCount(), "ZONES");
        changeViewPageTitle(1, myDbHelper.GetLockCount(), "LOCKS");
        changeViewPageTitle(2, myDbHelper.GetTaskCount(), "TASKS");
    }
}
