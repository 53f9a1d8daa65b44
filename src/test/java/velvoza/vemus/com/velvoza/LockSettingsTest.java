/*
 * Seeds locks, opens the settings screen of the first lock in the locks grid and checks what
 * writing settings with the master code stores. assertTask reads each lock back through the helper
 * and reads its commands column straight from the database file. Both tests then expect the app to
 * be back on the tasks tab.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    private final Phone phone = new Phone();
    private DatabaseHelper db;

    private void openSettingsOfFirstLock() throws Exception {
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        phone.tap("btn_locks");
        // tapItem reads item 0 through the grid's adapter, so this waits until the grid has one.
        phone.waitUntil(() -> ((GridView) phone.find("grd_locks")).getAdapter() != null);
        phone.tapItem("grd_locks", 0);
        phone.tap("btn_lock_settings");
        assertEquals(LockSettingsActivity.class, phone.current().getClass());
    }

    @Test
    public void showsTheStoredSettingsAndWritesTheSwitchesToThisLock() throws Exception {
        db = Seed.loggedIn();
        int lock_id = Seed.lock(db, 7, "Door", Seed.zone(db, "Office"));
        openSettingsOfFirstLock();
        assertTrue(phone.screen(), phone.screen().contains("7 - Door"));
        // The seeded lock shows locker, sound and closing switched on. checkedSwitches gives the
        // names in its own fixed order, not in the order they were tapped.
        assertEquals("locker sound closing", checkedSwitches());
        assertFalse(phone.find("closing_switch").isEnabled());

        phone.tap("locker_switch");
        phone.tap("block_switch");
        // Turning locker off and block on gives "sound block", so closing is off as well even
        // though it was never tapped.
        assertEquals("sound block", checkedSwitches());
        phone.tap("btn_write");
        phone.type("edt_master", "123456");
        phone.tap("btn_unlock");

        assertTask(lock_id, "82");
        assertTasksTab();
    }

    @Test
    public void writingToZonesSetsTheTaskOnEveryLockOfTheChosenZones() throws Exception {
        db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int door = Seed.lock(db, 7, "Door", office);
        int gate = Seed.lock(db, 8, "Gate", office);
        int back = Seed.lock(db, 9, "Back", Seed.zone(db, "Store"));
        openSettingsOfFirstLock();

        phone.tap("btn_all_write");
        phone.tapText("Office");
        phone.type("edt_master", "123456");
        phone.tap("btn_unlock");

        assertTask(door, "13");
        assertTask(gate, "13");
        // The Store lock keeps action type 0, so the write reached only the locks of the chosen
        // Office zone.
        assertEquals(0, db.GetLockByID(back).getAction_type());
        assertTasksTab();
    }

    private String checkedSwitches() {
        StringBuilder on = new StringBuilder();
        // Names are joined with single spaces in this array's order, so the result does not depend
        // on tap order. With no switch checked the result is the empty string.
        for (String name : new String[]{"locker", "sound", "penalty", "service", "closing", "lock_open", "reset", "block"})
            if (((CompoundButton) phone.find(name + "_switch")).isChecked())
                on.append(on.length() == 0 ? "" : " ").append(name);
        return on.toString();
    }

    private void assertTask(int lock_id, String params) {
        Lock lock = db.GetLockByID(lock_id);
        assertEquals(6, lock.getAction_type());
        assertEquals(params, lock.getParams());
        // The commands column is read by commands() straight from the database file rather than
        // through Lock.
        assertEquals("06 12 34 56 76", commands(lock_id));
    }

    private void assertTasksTab() {
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(2, ((ViewPager) phone.find("viewpager")).getCurrentItem());
    }

    private String commands(int lock_id) {
        // Opens a separate read-only connection on the helper's file and closes it in finally. The
        // cursor is closed first, through try-with-resources.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getDbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = sql.rawQuery("SELECT commands FROM Locks WHERE id = " + lock_id, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            sql.close();
        }
    }
}
