/*
 * Drives the navigation drawer through a Robolectric Phone, starting from the info screen, and
 * checks each drawer action against the database and the preferences. The @Before method seeds two
 * zones and three locks (Door and Gate in Office, Back in Store), launches the app, lets the
 * splash pass and opens InfoActivity. Each test then opens drawer items through drawer(). Results
 * are read back through DatabaseHelper, through a raw read-only query on the Locks table, and from
 * the default shared preferences.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's actions, run from the info screen through Methods. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the app's default preferences; assertLogged reads "check_backup" here and resets
     * it.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private DatabaseHelper db;
    /**
     * Row ids of the three seeded locks, used by task() and by the assertions.
     */
    private int door, gate, back;
    private Phone phone;

    @Before
    public void infoScreen() throws Exception {
        // Seeding happens before launch so the screens are built from these rows.
        db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int store = Seed.zone(db, "Store");
        door = Seed.lock(db, 7, "Door", office);
        gate = Seed.lock(db, 8, "Gate", office);
        back = Seed.lock(db, 9, "Back", store);
        phone = new Phone();
        phone.launch();
        // Six seconds of simulated time lets the splash run to its end.
        phone.waitFor(Duration.ofSeconds(6));
        drawer("btn_menu_info");
        assertEquals(InfoActivity.class, phone.current().getClass());
    }

    /**
     * Opens the drawer with img_menu, then taps the item with the given view id.
     */
    private void drawer(String item) {
        phone.tap("img_menu");
        phone.tap(item);
    }

    /**
     * Reads the lock row straight from the database file as "action_type:commands". For example,
     * an unlock task reads "2:02 12 34 56 72" and a cleared task reads "0:". Both the connection
     * and the cursor are closed by try-with-resources.
     */
    private String task(int lock_id) {
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getDbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = sql.rawQuery("SELECT action_type, commands FROM Locks WHERE id = " + lock_id, null)) {
            row.moveToFirst();
            return row.getInt(0) + ":" + row.getString(1);
        }
    }

    /**
     * Zone names in the order GetCheckZoneList returns them, compared against the expected order
     * of creation.
     */
    private List<String> zones() {
        List<String> names = new ArrayList<>();
        for (CheckZone zone : db.GetCheckZoneList())
            names.add(zone.getZone().getName());
        return names;
    }

    /**
     * Checks that the newest log entry has the given type and that its text names the zone. It
     * also checks that "check_backup" was set to 0 by the change, then resets it to -1 so the next
     * call only sees the mark of the next action.
     */
    private void assertLogged(int log_type, String zone) {
        EventLog newest = db.getLogs("").get(0);
        assertEquals(log_type, newest.getLog_type());
        assertTrue(newest.getTxt(), newest.getTxt().contains(zone));
        assertEquals(0, preferences.getInt("check_backup", -1));
        preferences.edit().putInt("check_backup", -1).commit();
    }

    @Test
    public void addZoneDeleteLocksOfAZoneAndDeleteAZone() {
        drawer("btn_menu_add_zone");
        phone.type("edt_zone_name", "Garage");
        phone.tap("btn_add_zone");
        // The new zone is listed after the two seeded ones.
        assertEquals(Arrays.asList("Office", "Store", "Garage"), zones());
        assertLogged(LogTypes.ADD_ZONE, "Garage");

        drawer("btn_menu_delete_locks");
        // Choosing Office and confirming removes only Door and Gate. Back stays, so the lock count
        // is 1.
        phone.tapText("Office");
        phone.tap("btn_unlock");
        phone.tapText("Yes");
        assertEquals(1, db.GetLockCount());
        assertEquals(back, db.GetLockByID(back).getId());
        assertLogged(LogTypes.DELETE_ALL_LOCKS, "Office");

        drawer("btn_menu_delete_zone");
        phone.tapText("Store");
        phone.tap("btn_delete_zone");
        assertEquals(Arrays.asList("Office", "Garage"), zones());
        assertLogged(LogTypes.DELETE_ZONE, "Store");
    }

    /**
     * Label of the TabLayout tab at this position; the label carries the item count.
     */
    private String tab(int pos) {
        return ((TabLayout) phone.find("tabs")).getTabAt(pos).getText().toString();
    }

    @Test
    public void theTabsShowWhatTheDrawerChanged() throws Exception {
        // Goes back to the home page and opens the zones tab. Lists.loaded waits until no progress
        // dialog is showing.
        phone.tap("btn_back");
        phone.tap("btn_zones");
        Lists.loaded(phone);
        drawer("btn_menu_add_zone");
        phone.type("edt_zone_name", "Lab");
        phone.tap("btn_add_zone");
        // The tab title already counts the new zone without the tab being reopened.
        assertEquals("ZONES (3)", tab(0));
        assertEquals(Arrays.asList("Office", "Store", "Lab"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        // The last-log line on the tabs screen shows the text of the newest entry.
        assertEquals(db.getLastLog("").getTxt(), ((TextView) phone.find("txt_last_log")).getText().toString());

        drawer("btn_menu_delete_locks");
        // check_all_zone selects every zone, so every lock is deleted and the locks tab reads
        // "LOCKS (0)".
        phone.tap("check_all_zone");
        phone.tap("btn_unlock");
        phone.tapText("Yes");
        assertEquals("LOCKS (0)", tab(1));
        assertEquals(0, Lists.texts(phone, "grd_locks", "txt_lock_name").size());
    }

    @Test
    public void tasksForAllLocksOfTheChosenZones() {
        // Back is captured first so later checks can show that Store's lock was left alone.
        String untouched = task(back);
        drawer("btn_menu_open_locks");
        phone.tapText("Office");
        // A five-digit master is refused, so Door's row is unchanged.
        phone.type("edt_master", "12345");
        phone.tap("btn_unlock");
        assertEquals(untouched, task(door));
        phone.type("edt_master", "123456");
        phone.tap("btn_unlock");
        // With six digits, every Office lock gets action type 2, and the master appears in the
        // command as "12 34 56".
        assertEquals("2:02 12 34 56 72", task(door));
        assertEquals("2:02 12 34 56 72", task(gate));
        assertEquals(untouched, task(back));
        assertLogged(LogTypes.SET_UNLOCK_COMMAND_IN_ZONE, "Office");

        drawer("btn_menu_master");
        phone.tapText("Store");
        phone.type("edt_current_master", "123456");
        phone.type("edt_new_master", "654321");
        phone.type("edt_new_remaster", "654321");
        phone.tap("btn_change");
        // Only Store was chosen, so only Back gets the change-master task, type 3.
        assertEquals("3:03 12 34 56 65 43 21 74", task(back));
        assertLogged(LogTypes.SET_CHANGE_MASTER_COMMAND_IN_ZONE, "Store");

        drawer("btn_menu_factory");
        phone.tapText("Office");
        phone.type("edt_master", "123456");
        phone.tap("btn_unlock");
        // The factory reset task is stored as type 10, and its command starts with "0A".
        assertEquals("10:0A 12 34 56 7A", task(gate));
        assertLogged(LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND_IN_ZONE, "Office");

        drawer("btn_menu_operation");
        phone.tapText("Office");
        phone.tap("btn_unlock");
        phone.tapText("Yes");
        // Cancelling clears both Office tasks to "0:", while Back keeps its change-master task.
        assertEquals("0:", task(door));
        assertEquals("0:", task(gate));
        assertEquals("3:03 12 34 56 65 43 21 74", task(back));
        assertLogged(LogTypes.CANCEL_TASK_IN_ZONE, "Office");
    }

    @Test
    public void eventLogsInfoAndSettingsOpenTheirScreens() {
        drawer("btn_menu_logs");
        assertEquals(EventLogsActivity.class, phone.current().getClass());
        drawer("btn_menu_info");
        assertEquals(InfoActivity.class, phone.current().getClass());
        drawer("btn_menu_settings");
        assertEquals(GeneralSettingsActivity.class, phone.current().getClass());
    }

    @Test
    public void logoutEndsTheLoginAndDropsTheLocalDatabase() {
        drawer("btn_menu_logout");
        assertEquals(LoginActivity.class, phone.current().getClass());
        // Logout stores -1 under "check" and deletes the local database file.
        assertEquals(-1, preferences.getInt("check", 0));
        assertFalse(db.getDbFile().exists());

        // A new launch goes to LoginActivity, so the logout holds beyond the current session.
        Phone next_start = new Phone();
        next_start.launch();
        next_start.waitFor(Duration.ofSeconds(6));
        assertEquals(LoginActivity.class, next_start.current().getClass());
    }
}
