/*
 * Checks the locks tab on a seeded database of five locks in Garage, Office and no zone, two of
 * which carry tasks. The tests cover the listed order and zone names, the tab counts, sorting,
 * prefix search, the edit dialog's checks and deletion. Each test reaches the tab through
 * openLocksTab, and locks() returns the lock captions in grid order.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocksTabTest {

    private final Phone phone = new Phone();

    @Before
    public void seed() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int garage = Seed.zone(db, "Garage");
        // Gate, in Garage, gets a task. The insertion order Gate, Front, Shed, Yard, Back is the
        // order the unsorted grid shows.
        db.setTaskByLockID(2, "cmd", "", false, Seed.lock(db, 120, "Gate", garage));
        Seed.lock(db, 12, "Front", office);
        // Shed has zone id 0, which the grid labels "Other Locks". It also gets a task, so sorting
        // By task puts Gate and Shed first.
        db.setTaskByLockID(10, "cmd", "", true, Seed.lock(db, 21, "Shed", 0));
        Seed.lock(db, 312, "Yard", garage);
        Seed.lock(db, 5, "Back", office);
    }

    private void openLocksTab() throws Exception {
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        phone.tap("btn_locks");
        Lists.loaded(phone);
    }

    private List<String> locks() throws Exception {
        return Lists.texts(phone, "grd_locks", "txt_lock_name");
    }

    private String tabTitle(int tab) {
        return ((TabLayout) phone.find("tabs")).getTabAt(tab).getText().toString();
    }

    private void sort(String by) throws Exception {
        phone.tap("img_filtre");
        Lists.choose(phone, by);
    }

    private void saveWithError(String error) {
        phone.tap("btn_save");
        assertTrue(phone.screen(), phone.screen().contains(error));
        phone.tapText("OK");
    }

    @Test
    public void locksTabListsEveryLockWithItsZoneAndOpensItsPage() throws Exception {
        openLocksTab();

        assertEquals(1, ((ViewPager) phone.find("viewpager")).getCurrentItem());
        assertEquals(Arrays.asList("120 - Gate", "12 - Front", "21 - Shed", "312 - Yard", "5 - Back"), locks());
        assertEquals(Arrays.asList("Garage", "Office", "Other Locks", "Garage", "Office"), Lists.texts(phone, "grd_locks", "txt_zone_name"));
        assertEquals("LOCKS (5)", tabTitle(1));

        phone.tapItem("grd_locks", 3);
        assertEquals(LockPageActivity.class, phone.current().getClass());
        assertEquals("312 - Yard", ((TextView) phone.find("appbar_title")).getText().toString());
    }

    @Test
    public void sortsOrderByCodeZoneOrTaskAndSearchMatchesACodePrefix() throws Exception {
        openLocksTab();

        sort("By code");
        // Codes sort as numbers; sorted as strings the order would be 12, 120, 21, 312, 5.
        assertEquals(Arrays.asList("5 - Back", "12 - Front", "21 - Shed", "120 - Gate", "312 - Yard"), locks());

        sort("By zone");
        List<String> zones = new ArrayList<>();
        // Collapses runs of equal zone names. A grouped list such as Garage, Garage, Office,
        // Office, Other Locks gives 3 runs, while the unsorted Garage, Office, Other Locks,
        // Garage, Office would give 5.
        for (String zone : Lists.texts(phone, "grd_locks", "txt_zone_name"))
            if (zones.isEmpty() || !zones.get(zones.size() - 1).equals(zone))
                zones.add(zone);
        assertEquals(zones.toString(), 3, zones.size());

        sort("By task");
        // Only the two locks with tasks must lead. The check compares sets because their order
        // between themselves is not fixed here.
        assertEquals(new HashSet<>(Arrays.asList("120 - Gate", "21 - Shed")), new HashSet<>(locks().subList(0, 2)));

        phone.tap("img_search");
        Lists.answer(phone, "12");
        // "12" matches 120 and 12 but not 312, so the search matches the start of the code.
        assertEquals(Arrays.asList("120 - Gate", "12 - Front"), locks());
    }

    @Test
    public void editRefusesAnEmptyCodeACodeTakenInTheTargetZoneOrNoZone() throws Exception {
        openLocksTab();

        // Item 1 is Front, code 12, in Office.
        phone.longTapItem("grd_locks", 1);
        phone.tap("btn_update_lock");
        phone.type("edt_lock_name", "");
        saveWithError("Zone or lock code cannot be empty.");
        phone.type("edt_lock_name", "5");
        // Code 5 belongs to Back, which is in Office, the same zone as Front.
        saveWithError("A lock with this code is already registered.");
        phone.type("edt_lock_name", "312");
        Lists.pickZone(phone, "Garage");
        // Code 312 belongs to Yard in Garage, so the move there is refused. The same code is then
        // accepted in Office, so codes only have to be unique within a zone.
        saveWithError("A lock with this code is already registered.");
        Lists.pickZone(phone, "Office");
        phone.type("edt_lock_desc", "Main");
        phone.tap("btn_save");
        assertEquals(Arrays.asList("120 - Gate", "312 - Main", "21 - Shed", "312 - Yard", "5 - Back"), locks());
        assertEquals("Office", Lists.texts(phone, "grd_locks", "txt_zone_name").get(1));

        phone.longTapItem("grd_locks", 2);
        phone.tap("btn_update_lock");
        // Item 2 is Shed, which has no zone. Saving it unchanged gives the empty-field message,
        // and Cancel leaves it under Other Locks.
        saveWithError("Zone or lock code cannot be empty.");
        phone.tapText("Cancel");
        assertEquals("Other Locks", Lists.texts(phone, "grd_locks", "txt_zone_name").get(2));
    }

    @Test
    public void deleteRemovesTheLockAndRecountsEveryTab() throws Exception {
        openLocksTab();

        phone.longTapItem("grd_locks", 2);
        phone.tap("btn_delete_lock");
        phone.tapText("Yes");
        assertTrue(phone.screen(), phone.screen().contains("21-Shed has been deleted."));
        phone.tapText("OK");

        assertEquals(Arrays.asList("120 - Gate", "12 - Front", "312 - Yard", "5 - Back"), locks());
        // Shed carried a task, so after the deletion only Gate's task remains on the tasks tab.
        assertEquals(Arrays.asList("LOCKS (4)", "TASKS (1)"), Arrays.asList(tabTitle(1), tabTitle(2)));
        assertEquals(Arrays.asList("120 - Gate"), Lists.texts(phone, "grd_tasks", "txt_lock_name"));
        // The zones tab keeps both zones, since Shed belonged to neither.
        assertEquals(Arrays.asList("Office", "Garage"), Lists.texts(phone, "grd_zones", "txt_zone_name"));
        assertEquals("ZONES (2)", tabTitle(0));
        assertTrue(phone.screen(), ((TextView) phone.find("txt_last_log")).getText().toString().startsWith("Deleted 21-Shed named lock."));
    }
}
