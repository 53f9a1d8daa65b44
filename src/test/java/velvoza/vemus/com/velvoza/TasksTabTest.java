/*
 * Checks the tasks tab of the main screen. It is built from locks seeded through DatabaseHelper:
 * three with a task and one without. The tab lists only the locks holding a task, with each row's
 * zone, task icon and permanent mark, and counts them in the tab title. Tapping a row opens that
 * lock's page. Cancelling the task there removes it from the tasks tab, from the zone's task area
 * and from the last event line.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTabTest {

    private final Phone phone = new Phone();

    @Before
    public void seed() throws Exception {
        // Seed: Front (11, Office) gets task type 2 with the flag set, Back (12) gets no task,
        // Gate (21, Garage) gets task type 10, and Shed (41) gets task type 3 in zone 0.
        DatabaseHelper db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int garage = Seed.zone(db, "Garage");
        db.setTaskByLockID(2, "cmd", "", true, Seed.lock(db, 11, "Front", office));
        Seed.lock(db, 12, "Back", office);
        db.setTaskByLockID(10, "cmd", "", false, Seed.lock(db, 21, "Gate", garage));
        db.setTaskByLockID(3, "cmd", "", false, Seed.lock(db, 41, "Shed", 0));
    }

    private void openTasksTab() throws Exception {
        // Waits 6 seconds so the splash has passed before tapping the tasks button, then waits for
        // the lists to load.
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        phone.tap("btn_tasks");
        Lists.loaded(phone);
    }

    private int taskIcon(int position) {
        ImageView icon = Lists.cell(phone, "grd_tasks", position).findViewById(R.id.img_task);
        // Reads back, through the Robolectric shadow, the resource id the icon drawable was
        // created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private int permanentMark(int position) {
        return Lists.cell(phone, "grd_tasks", position).findViewById(R.id.icon_task).getVisibility();
    }

    private String tasksTitle() {
        // Tab index 2 is the tasks tab.
        return ((TabLayout) phone.find("tabs")).getTabAt(2).getText().toString();
    }

    @Test
    public void tasksTabListsTheLocksHoldingATaskWithItsIconAndOpensTheLockPage() throws Exception {
        openTasksTab();

        // Tapping btn_tasks is expected to leave the pager on page 2.
        assertEquals(2, ((ViewPager) phone.find("viewpager")).getCurrentItem());
        assertEquals(Arrays.asList("11 - Front", "21 - Gate", "41 - Shed"), Lists.texts(phone, "grd_tasks", "txt_lock_name"));
        // The lock in zone 0 appears under "Other Locks".
        assertEquals(Arrays.asList("Office", "Garage", "Other Locks"), Lists.texts(phone, "grd_tasks", "txt_zone_name"));
        // Per the seed, task type 2 maps to task_open_lock, type 10 to task_factory and type 3 to
        // task_master_change.
        assertEquals(Arrays.asList(R.mipmap.task_open_lock, R.mipmap.task_factory, R.mipmap.task_master_change), Arrays.asList(taskIcon(0), taskIcon(1), taskIcon(2)));
        // Only Front, whose task was set with the flag true, shows the permanent mark.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(permanentMark(0), permanentMark(1), permanentMark(2)));
        assertEquals("TASKS (3)", tasksTitle());

        // Position 1 is Gate.
        phone.tapItem("grd_tasks", 1);
        assertEquals(LockPageActivity.class, phone.current().getClass());
        assertEquals("21 - Gate", ((TextView) phone.find("appbar_title")).getText().toString());
    }

    @Test
    public void aTaskCancelledOnItsLockPageIsGoneFromTheTabsOnReturn() throws Exception {
        openTasksTab();

        phone.tapItem("grd_tasks", 1);
        // Cancels Gate's task, confirms with Yes and dismisses the notice with OK before going
        // back.
        phone.tap("btn_cancel_task");
        phone.tapText("Yes");
        phone.tapText("OK");
        phone.tap("btn_back");
        Lists.loaded(phone);

        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(Arrays.asList("11 - Front", "41 - Shed"), Lists.texts(phone, "grd_tasks", "txt_lock_name"));
        assertEquals("TASKS (2)", tasksTitle());
        // Garage, at position 2 of the zones grid, hides its task area because its only task was
        // cancelled.
        assertEquals(View.INVISIBLE, Lists.cell(phone, "grd_zones", 2).findViewById(R.id.task_area).getVisibility());
        String lastEvent = ((TextView) phone.find("txt_last_log")).getText().toString();
        // The event text joins code and description with a bare hyphen, as in "21-Gate".
        assertTrue(lastEvent, lastEvent.startsWith("Cancel 21-Gate task."));
    }
}
