/*
 * Checks the home page reached after launch, with two zones, three locks and one task seeded.
 * homePage builds that state, waits out the splash and checks that HomePageActivity is on top. The
 * tests then read the counters, the company name, and the account and user lines in the drawer.
 * They also tap each button that opens MainActivity and check the tab it opens.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private static Phone homePage() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int store = Seed.zone(db, "Store");
        int door = Seed.lock(db, 7, "Door", office);
        Seed.lock(db, 8, "Gate", office);
        Seed.lock(db, 9, "Back", store);
        // One task on Door makes the task counter read "(1)".
        db.setTaskByLockID(2, "02 12 34 56 72", "", false, door);
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        assertEquals(HomePageActivity.class, phone.current().getClass());
        return phone;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void showsTheCountsTheAccountAndTheUserInTheDrawer() throws Exception {
        Phone phone = homePage();
        assertEquals("(2)", text(phone, "txt_zone_count"));
        assertEquals("(3)", text(phone, "txt_lock_count"));
        assertEquals("(1)", text(phone, "txt_task_count"));
        // These account and user values are the ones Seed.loggedIn is expected to leave in place.
        assertEquals("Demo Company", text(phone, "txt_copyright"));
        assertEquals("Demo Company", text(phone, "menu_acc_name"));
        assertEquals("Demo User", text(phone, "menu_name_surname"));
        assertEquals("Admin", text(phone, "menu_authority_level"));
    }

    @Test
    public void eachButtonOpensItsTab() throws Exception {
        Phone phone = homePage();
        String[] buttons = {"btn_zones", "btn_locks", "btn_tasks"};
        // A button's index in the array equals its ViewPager page: zones 0, locks 1, tasks 2.
        for (int tab = 0; tab < buttons.length; tab++) {
            phone.tap(buttons[tab]);
            assertEquals(MainActivity.class, phone.current().getClass());
            assertEquals(tab, ((ViewPager) phone.find("viewpager")).getCurrentItem());
            // Going back returns to the home page, so the next button is tapped from there.
            phone.current().onBackPressed();
            phone.settle();
            assertEquals(HomePageActivity.class, phone.current().getClass());
        }
    }
}
