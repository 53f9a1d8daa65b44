/*
 * Checks the zones tab of the main screen. It is built from four zones: Office with two locks,
 * Garage with one lock and a task, Store with three locks and two tasks, and a lock in zone 0 that
 * shows as Other Locks. It also has one seeded log entry. The tests cover per-zone lock and task
 * counts, the three sorts (which always keep Other Locks first), refusal of empty or taken names
 * on add and rename, adding and deleting zones, and the last event line following each change.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZonesTabTest {

    private final Phone phone = new Phone();

    @Before
    public void seed() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int garage = Seed.zone(db, "Garage");
        int store = Seed.zone(db, "Store");
        Seed.lock(db, 11, "Front", office);
        Seed.lock(db, 12, "Back", office);
        db.setTaskByLockID(2, "cmd", "", false, Seed.lock(db, 21, "Gate", garage));
        // Codes 31, 32 and 33 give Store three locks. Only 31 and 32 satisfy code < 33, so Store
        // holds two tasks.
        for (int code = 31; code <= 33; code++) {
            int lock = Seed.lock(db, code, "Shelf", store);
            if (code < 33)
                db.setTaskByLockID(10, "cmd", "", false, lock);
        }
        Seed.lock(db, 41, "Shed", 0);
        // The ADD_ZONE entry carries a fixed date, so the last event text can be matched exactly.
        db.AddLog(LogTypes.ADD_ZONE, new JSONObject().put("Zone", "Store").put("Date", "01.03.2024 09:00:00").toString());
    }

    private void openZonesTab() throws Exception {
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        phone.tap("btn_zones");
        Lists.loaded(phone);
    }

    private String zoneTitle() {
        // Tab index 0 is the zones tab.
        return ((TabLayout) phone.find("tabs")).getTabAt(0).getText().toString();
    }

    private String lastEvent() {
        return ((TextView) phone.find("txt_last_log")).getText().toString();
    }

    @Test
    public void zonesTabShowsEachZoneWithItsCountsAndOpensItsPage() throws Exception {
        openZonesTab();

        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(Arrays.asList("Other Locks", "Office", "Garage", "Store"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        // Other Locks counts only Shed. Store's three shelves give "(3)".
        assertEquals(Arrays.asList("(1)", "(2)", "(1)", "(3)"), Lists.texts(phone, "grd_zones", "txt_lock_count"));
        View office = Lists.cell(phone, "grd_zones", 1);
        // Office has no tasks, so its task area is hidden. Store's shows its two tasks.
        assertEquals(View.INVISIBLE, office.findViewById(R.id.task_area).getVisibility());
        View store = Lists.cell(phone, "grd_zones", 3);
        assertEquals(View.VISIBLE, store.findViewById(R.id.task_area).getVisibility());
        assertEquals("(2)", ((TextView) store.findViewById(R.id.txt_task_count)).getText().toString());
        assertEquals("ZONES (4)", zoneTitle());

        phone.tapItem("grd_zones", 1);
        Lists.loaded(phone);
        assertEquals(ZonesPageActivity.class, phone.current().getClass());
        assertEquals(Arrays.asList("11 - Front", "12 - Back"), Lists.texts(phone, "grd_locks", "txt_lock_name"));
    }

    @Test
    public void sortsOrderZonesByNameLockCountOrTaskCountAfterOtherLocks() throws Exception {
        openZonesTab();

        phone.tap("img_filtre");
        Lists.choose(phone, "By name");
        // By name: Garage, Office, Store.
        assertEquals(Arrays.asList("Other Locks", "Garage", "Office", "Store"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        phone.tap("img_filtre");
        Lists.choose(phone, "By lock count");
        // By lock count: Store 3, Office 2, Garage 1.
        assertEquals(Arrays.asList("Other Locks", "Store", "Office", "Garage"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        phone.tap("img_filtre");
        Lists.choose(phone, "By task count");
        // By task count: Store 2, Garage 1, Office 0. In all three sorts Other Locks stays in
        // front.
        assertEquals(Arrays.asList("Other Locks", "Store", "Garage", "Office"), Lists.texts(phone, "grd_zones", "txt_zone_name"));

        // Under the task sort position 2 is Garage, so its page title reads "Garage (1)".
        phone.tapItem("grd_zones", 2);
        assertEquals(ZonesPageActivity.class, phone.current().getClass());
        assertTrue(phone.screen(), phone.screen().contains("Garage (1)"));
    }

    @Test
    public void addAndRenameRefuseAnEmptyOrTakenName() throws Exception {
        openZonesTab();

        phone.tap("btn_add_zone");
        // The button is tapped twice; the test then expects the empty-name refusal.
        phone.tap("btn_add_zone");
        assertTrue(phone.screen(), phone.screen().contains("Zone name cannot be empty."));
        phone.tapText("OK");
        // "Garage" is already taken. The dialog is then cancelled without adding anything.
        phone.type("edt_zone_name", "Garage");
        phone.tap("btn_add_zone");
        assertTrue(phone.screen(), phone.screen().contains("This name has a zone already registered."));
        phone.tapText("OK");
        phone.dialog().cancel();

        phone.longTapItem("grd_zones", 1);
        phone.tap("btn_rename_zone");
        // The rename dialog opens with the current name filled in.
        assertEquals("Office", ((TextView) phone.find("edt_zone_name")).getText().toString());
        phone.type("edt_zone_name", "");
        phone.tap("btn_add_zone");
        assertTrue(phone.screen(), phone.screen().contains("Zone name cannot be empty."));
        phone.tapText("OK");
        phone.type("edt_zone_name", "Garage");
        phone.tap("btn_add_zone");
        assertTrue(phone.screen(), phone.screen().contains("This name has a zone already registered."));
        phone.tapText("OK");
        phone.dialog().cancel();

        // Neither refused add nor refused rename changed the list or the count.
        assertEquals(Arrays.asList("Other Locks", "Office", "Garage", "Store"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        assertEquals("ZONES (4)", zoneTitle());
    }

    @Test
    public void anAddedZoneIsCountedAndADeletedOnesLocksMoveToOtherLocks() throws Exception {
        openZonesTab();

        phone.tap("btn_add_zone");
        phone.type("edt_zone_name", "Lab");
        phone.tap("btn_add_zone");
        // A successful add closes the dialog.
        assertNull(phone.dialog());
        assertEquals(Arrays.asList("Other Locks", "Office", "Garage", "Store", "Lab"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        // Lab has no locks, so its lock area is hidden.
        assertEquals(View.INVISIBLE, Lists.cell(phone, "grd_zones", 4).findViewById(R.id.lock_area).getVisibility());
        assertEquals("ZONES (5)", zoneTitle());

        phone.longTapItem("grd_zones", 0);
        // A long tap on Other Locks opens no menu.
        assertNull(phone.dialog());
        phone.longTapItem("grd_zones", 1);
        phone.tap("btn_delete_zone");
        phone.tapText("Yes");
        assertTrue(phone.screen(), phone.screen().contains("Office has been deleted."));
        phone.tapText("OK");
        assertEquals(Arrays.asList("Other Locks", "Garage", "Store", "Lab"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        // Office's two locks join Shed, so Other Locks now counts 3.
        assertEquals("(3)", Lists.texts(phone, "grd_zones", "txt_lock_count").get(0));
        assertEquals("ZONES (4)", zoneTitle());
        // The locks list, in seed order, shows Front and Back moved to Other Locks while the other
        // zones keep their locks.
        assertEquals(Arrays.asList("Other Locks", "Other Locks", "Garage", "Store", "Store", "Store", "Other Locks"), Lists.texts(phone, "grd_locks", "txt_zone_name"));
        assertTrue(lastEvent(), lastEvent().startsWith("Deleted Office named zone."));
    }

    @Test
    public void lastEventShowsTheNewestLogAndFollowsARename() throws Exception {
        openZonesTab();
        // The seeded entry is the newest log, shown with its date in brackets.
        assertEquals("Added Store named zone. (01.03.2024 09:00:00)", lastEvent());

        phone.longTapItem("grd_zones", 1);
        phone.tap("btn_rename_zone");
        phone.type("edt_zone_name", "HQ");
        phone.tap("btn_add_zone");

        assertNull(phone.dialog());
        assertEquals(Arrays.asList("Other Locks", "HQ", "Garage", "Store"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        // The rename also reaches the zone name shown on each of Office's locks.
        assertEquals(Arrays.asList("HQ", "HQ", "Garage", "Store", "Store", "Store", "Other Locks"), Lists.texts(phone, "grd_locks", "txt_zone_name"));
        assertTrue(lastEvent(), lastEvent().startsWith("Office name changed to HQ. ("));
    }
}
