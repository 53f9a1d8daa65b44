/*
 * Checks a single zone's page. It lists only that zone's locks, with the zone name and lock count
 * in the title. It also covers editing a lock's code, description and zone, refusing an empty or
 * taken code, keeping an unzoned lock until a zone is picked, searching by code within the zone,
 * and deleting a lock. The data comes from Seed before each test, and the phone is driven through
 * Phone and Lists.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZonePageTest {

    private final Phone phone = new Phone();
    /**
     * db is kept so a test can read a lock back after the UI changes it. shed holds the id of the
     * lock seeded without a zone.
     */
    private DatabaseHelper db;
    private int shed;

    @Before
    public void seed() throws Exception {
        db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int garage = Seed.zone(db, "Garage");
        Seed.lock(db, 11, "Front", office);
        Seed.lock(db, 12, "Back", office);
        // Codes 12, 120 and 125 all start with "12", but 125 sits in Garage. The search test
        // relies on this.
        Seed.lock(db, 120, "Side", office);
        Seed.lock(db, 125, "Gate", garage);
        shed = Seed.lock(db, 41, "Shed", 0);
    }

    /** Opens the zones tab and taps the zone at this position (0 is Other Locks, 1 Office). */
    private void openZonePage(int position) throws Exception {
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        phone.tap("btn_zones");
        Lists.loaded(phone);
        phone.tapItem("grd_zones", position);
        // The second load waits for the zone page's own lock list.
        Lists.loaded(phone);
    }

    private String title() {
        return ((TextView) phone.find("appbar_title")).getText().toString();
    }

    private void edit(int position) {
        // A long tap opens the lock's menu, and the update button then opens the edit form.
        phone.longTapItem("grd_locks", position);
        phone.tap("btn_update_lock");
    }

    @Test
    public void zonePageListsOnlyItsLocksUnderItsNameAndCount() throws Exception {
        openZonePage(1);

        assertEquals(ZonesPageActivity.class, phone.current().getClass());
        // The title reads "name (count)". Office holds three locks.
        assertEquals("Office (3)", title());
        assertEquals("Office", ((TextView) phone.find("txt_zone_name")).getText().toString());
        assertEquals(Arrays.asList("11 - Front", "12 - Back", "120 - Side"), Lists.texts(phone, "grd_locks", "txt_lock_name"));

        phone.tapItem("grd_locks", 1);
        assertEquals(LockPageActivity.class, phone.current().getClass());
        assertEquals("12 - Back", title());
    }

    @Test
    public void editChangesCodeAndDescriptionAndMovingALockTakesItOffThePage() throws Exception {
        openZonePage(1);

        edit(1);
        assertEquals("12", ((TextView) phone.find("edt_lock_name")).getText().toString());
        phone.type("edt_lock_name", "13");
        phone.type("edt_lock_desc", "Rear");
        phone.tap("btn_save");
        // Back becomes "13 - Rear" and stays in its row.
        assertEquals(Arrays.asList("11 - Front", "13 - Rear", "120 - Side"), Lists.texts(phone, "grd_locks", "txt_lock_name"));

        edit(0);
        // Front is moved to Garage, so it leaves this page and the title count drops from 3 to 2.
        Lists.pickZone(phone, "Garage");
        phone.tap("btn_save");
        assertEquals(Arrays.asList("13 - Rear", "120 - Side"), Lists.texts(phone, "grd_locks", "txt_lock_name"));
        assertEquals("Office (2)", title());

        phone.tap("btn_back");
        Lists.loaded(phone);
        assertEquals(MainActivity.class, phone.current().getClass());
        // subList(1, 3) skips Other Locks at position 0. Office (13 and 120) and Garage (125 and
        // the moved 11) each count 2.
        assertEquals(Arrays.asList("(2)", "(2)"), Lists.texts(phone, "grd_zones", "txt_lock_count").subList(1, 3));
    }

    @Test
    public void editKeepsALockOnAnEmptyOrTakenCodeAndAnUnzonedLockUntilAZoneIsChosen() throws Exception {
        openZonePage(1);

        edit(1);
        // An empty code is refused first. Then 11, which Front already holds, is refused and the
        // form stays open with the typed value. Cancel closes it with nothing changed.
        phone.type("edt_lock_name", "");
        phone.tap("btn_save");
        phone.type("edt_lock_name", "11");
        phone.tap("btn_save");
        assertEquals("11", ((TextView) phone.find("edt_lock_name")).getText().toString());
        phone.tapText("Cancel");
        assertEquals(Arrays.asList("11 - Front", "12 - Back", "120 - Side"), Lists.texts(phone, "grd_locks", "txt_lock_name"));

        phone.tap("btn_back");
        // Position 0 of the zones grid is Other Locks, which holds Shed alone.
        phone.tapItem("grd_zones", 0);
        Lists.loaded(phone);
        assertEquals("Other Locks (1)", title());
        edit(0);
        // Saving without picking a zone keeps Shed on the Other Locks page.
        phone.tap("btn_save");
        assertEquals(Arrays.asList("41 - Shed"), Lists.texts(phone, "grd_locks", "txt_lock_name"));
        Lists.pickZone(phone, "Office");
        phone.tap("btn_save");
        assertEquals(Arrays.asList(), Lists.texts(phone, "grd_locks", "txt_lock_name"));
        assertEquals("Other Locks (0)", title());
        // The database confirms the move, not just the list.
        assertEquals("Office", db.GetLockByID(shed).getZone_name());
    }

    @Test
    public void searchFindsCodesOfThisZoneOnlyAndDeleteRemovesALock() throws Exception {
        openZonePage(1);

        phone.tap("img_search");
        // "12" matches codes 12 and 120 of Office, but not 125 of Garage.
        Lists.answer(phone, "12");
        assertEquals(Arrays.asList("12 - Back", "120 - Side"), Lists.texts(phone, "grd_locks", "txt_lock_name"));

        phone.longTapItem("grd_locks", 0);
        phone.tap("btn_delete_lock");
        phone.tapText("Yes");
        // The notice uses code and description joined by a hyphen.
        assertTrue(phone.screen(), phone.screen().contains("12-Back has been deleted!"));
        phone.tapText("OK");
        // After the delete the list shows the zone's remaining locks again, not just the earlier
        // search results.
        assertEquals(Arrays.asList("11 - Front", "120 - Side"), Lists.texts(phone, "grd_locks", "txt_lock_name"));
        assertEquals("Office (2)", title());
    }
}
