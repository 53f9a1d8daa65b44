/*
 * Drives the lock page for one seeded lock (code 7, "Door" in "Office"). It covers each task
 * button's dialog, the action type and command that get stored, which button is highlighted,
 * making a task permanent and cancelling it. openLockPage seeds the database, may store a task,
 * launches, opens the locks tab and taps the first grid item. The checks read the row through
 * DatabaseHelper and through a raw read-only query on Locks.commands. A button counts as
 * highlighted when its FButton color equals R.color.tabBg.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import info.hoang8f.widget.FButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPageTest {

    /**
     * The five task buttons assertHighlighted checks; at most one of them may carry the tab color.
     */
    private static final String[] TASK_BUTTONS = {"btn_unlock", "btn_change_master", "btn_change_user", "btn_lock_settings", "btn_default_settings"};

    private final Phone phone = new Phone();
    private DatabaseHelper db;
    private int lock_id;

    private void openLockPage(int action_type) throws Exception {
        openLockPage(action_type, false);
    }

    private void openLockPage(int action_type, boolean permanent_allowed) throws Exception {
        db = Seed.loggedIn();
        lock_id = Seed.lock(db, 7, "Door", Seed.zone(db, "Office"));
        // Action type 0 means no task. Any other type is stored with the command "AA", so the page
        // opens with that task already set.
        if (action_type != 0)
            db.setTaskByLockID(action_type, "AA", "", false, lock_id);
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        // Permanent tasks are allowed after launch but before the lock page opens, which is when
        // the page must show btn_permanent.
        if (permanent_allowed)
            PreferenceManager.getDefaultSharedPreferences(phone.current()).edit().putInt("check_permanent", 0).apply();
        phone.tap("btn_locks");
        // Waits until the grid has its adapter, because tapping item 0 needs it.
        phone.waitUntil(() -> ((GridView) phone.find("grd_locks")).getAdapter() != null);
        phone.tapItem("grd_locks", 0);
        assertEquals(LockPageActivity.class, phone.current().getClass());
    }

    @Test
    public void eachTaskIsStoredWithItsCommandAndHighlightsItsButtonAlone() throws Exception {
        openLockPage(0);
        assertEquals(View.GONE, phone.find("lock_task_area").getVisibility());

        // The dialog's confirm button shares the id btn_unlock. The first tap opens the dialog and
        // the second one confirms it.
        phone.tap("btn_unlock");
        phone.type("edt_master", "123456");
        phone.tap("btn_unlock");
        assertTask(0x02, "02 12 34 56 72", "btn_unlock");

        phone.tap("btn_change_master");
        phone.type("edt_current_master", "123456");
        phone.type("edt_new_master", "654321");
        phone.type("edt_new_remaster", "654321");
        phone.tap("btn_change");
        assertTask(0x03, "03 12 34 56 65 43 21 74", "btn_change_master");

        // Each new task replaces the previous one, so only the latest button stays highlighted.
        phone.tap("btn_change_user");
        phone.type("edt_current_master", "123456");
        phone.type("edt_new_master", "1234");
        phone.type("edt_new_remaster", "1234");
        phone.tap("btn_change");
        assertTask(0x05, "05 12 34 56 00 12 34 53", "btn_change_user");

        phone.tap("btn_default_settings");
        phone.type("edt_master", "123456");
        phone.tap("btn_unlock");
        assertTask(0x0A, "0A 12 34 56 7A", "btn_default_settings");
    }

    @Test
    public void aStoredTaskIsHighlightedAndCanBeMadePermanentAndBack() throws Exception {
        openLockPage(0x03, true);
        assertHighlighted("btn_change_master");
        assertEquals(View.VISIBLE, phone.find("btn_permanent").getVisibility());

        // The first tap warns with the security_issue text. btn_ok and then Yes set code_repeat,
        // and a confirmation then has to be dismissed.
        phone.tap("btn_permanent");
        assertTrue(phone.screen(), phone.screen().contains(text(R.string.security_issue)));
        phone.tap("btn_ok");
        phone.tapText(text(R.string.yes));
        assertTrue(db.GetLockByID(lock_id).getCode_repeat());
        assertTrue(phone.screen(), phone.screen().contains(text(R.string.this_permanent_of_task_has_been_added)));
        phone.tapText(text(R.string.ok));

        // The second tap asks to remove the permanence. Confirming clears code_repeat but keeps
        // action type 3 and its highlight.
        phone.tap("btn_permanent");
        assertTrue(phone.screen(), phone.screen().contains(text(R.string.removing_permanent_of_task_are_you_sure)));
        phone.tapText(text(R.string.yes));
        assertFalse(db.GetLockByID(lock_id).getCode_repeat());
        assertEquals(0x03, db.GetLockByID(lock_id).getAction_type());
        assertHighlighted("btn_change_master");
    }

    @Test
    public void cancellingTheTaskClearsItAndEveryHighlight() throws Exception {
        openLockPage(0x05);
        assertHighlighted("btn_change_user");

        phone.tap("btn_cancel_task");
        phone.tapText(text(R.string.yes));

        // Cancelling clears the type to 0 and the commands to "", hides the task area and leaves
        // no button highlighted.
        assertEquals(0, db.GetLockByID(lock_id).getAction_type());
        assertEquals("", commands());
        assertEquals(View.GONE, phone.find("lock_task_area").getVisibility());
        assertHighlighted(null);
    }

    @Test
    public void wrongLengthsOrUnequalNewValuesLeaveTheTaskAndTheDialog() throws Exception {
        openLockPage(0);

        // Refused cases, in order: a five-digit master, an empty master, a five-digit current
        // master, a five-digit new master, an unequal repeat, a five-digit current master for the
        // user code, a six-digit new user code, and an unequal user code.
        assertRefused("btn_unlock", "btn_unlock", "edt_master", "12345");
        assertRefused("btn_default_settings", "btn_unlock", "edt_master", "");
        assertRefused("btn_change_master", "btn_change", "edt_current_master", "12345", "edt_new_master", "654321", "edt_new_remaster", "654321");
        assertRefused("btn_change_master", "btn_change", "edt_current_master", "123456", "edt_new_master", "65432", "edt_new_remaster", "65432");
        assertRefused("btn_change_master", "btn_change", "edt_current_master", "123456", "edt_new_master", "654321", "edt_new_remaster", "654320");
        assertRefused("btn_change_user", "btn_change", "edt_current_master", "12345", "edt_new_master", "1234", "edt_new_remaster", "1234");
        assertRefused("btn_change_user", "btn_change", "edt_current_master", "123456", "edt_new_master", "123456", "edt_new_remaster", "123456");
        assertRefused("btn_change_user", "btn_change", "edt_current_master", "123456", "edt_new_master", "1234", "edt_new_remaster", "1235");
    }

    /**
     * fields holds id and value pairs. After the confirm tap, the same dialog must still be on top
     * and no task may be stored. btn_cancel then has to close it, so the next case starts with no
     * dialog open.
     */
    private void assertRefused(String task_button, String confirm_button, String... fields) throws Exception {
        phone.tap(task_button);
        Dialog dialog = phone.dialog();
        for (int i = 0; i < fields.length; i += 2)
            phone.type(fields[i], fields[i + 1]);
        phone.tap(confirm_button);
        // The joined fields serve as the failure message and name the case that was not refused.
        assertSame(String.join(" ", fields), dialog, phone.dialog());
        assertEquals(0, db.GetLockByID(lock_id).getAction_type());
        assertEquals("", commands());
        phone.tap("btn_cancel");
        assertNull(phone.dialog());
    }

    /**
     * Checks that the dialog closed and that the type and command were stored, then that the task
     * area is visible and only this button is highlighted.
     */
    private void assertTask(int action_type, String commands, String highlighted) throws Exception {
        assertNull(phone.dialog());
        assertEquals(action_type, db.GetLockByID(lock_id).getAction_type());
        assertEquals(commands, commands());
        assertEquals(View.VISIBLE, phone.find("lock_task_area").getVisibility());
        assertHighlighted(highlighted);
    }

    private void assertHighlighted(String highlighted) {
        int tab_bg = phone.current().getResources().getColor(R.color.tabBg);
        // With null, id.equals returns false for every id, so no button may carry the tab color.
        // Each id serves as its own failure message.
        for (String id : TASK_BUTTONS)
            assertEquals(id, id.equals(highlighted), ((FButton) phone.find(id)).getButtonColor() == tab_bg);
    }

    /**
     * Opens a separate read-only connection to the helper's database file. The cursor is closed by
     * try-with-resources and the connection in the finally block.
     */
    private String commands() {
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getDbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = sql.rawQuery("SELECT commands FROM Locks WHERE id = " + lock_id, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            sql.close();
        }
    }

    /**
     * Resolves a string resource from the application so the assertions match the text shown on
     * screen.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
