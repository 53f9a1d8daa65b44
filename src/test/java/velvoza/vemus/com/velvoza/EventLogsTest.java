/*
 * Checks that the event log screen shows DatabaseHelper's entries with the right text for the
 * chosen locale and the right icon for each log type. Each test seeds a logged-in database and its
 * entries before openEventLogs launches the app and goes through the drawer to EventLogsActivity.
 * assertRow then builds each row straight from the list adapter and inspects its text and icon.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLogsTest {

    /**
     * The Phone is created per test instance but launched only in openEventLogs, after the entries
     * are seeded.
     */
    private final Phone phone = new Phone();

    /**
     * Launches the app, waits out the splash, opens the logs through the drawer and returns the
     * list view lst_logs.
     */
    private ListView openEventLogs() {
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        phone.tap("img_menu");
        phone.tap("btn_menu_logs");
        assertEquals(EventLogsActivity.class, phone.current().getClass());
        return (ListView) phone.find("lst_logs");
    }

    @Test
    public void showsEveryEntryNewestFirstWithTheIconOfItsActionType() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        db.AddLog(LogTypes.UPDATE_ZONE, "{\"OldZone\":\"Office\",\"NewZone\":\"Depot\",\"Date\":\"01.03.2024 10:00:00\"}");
        db.AddLog(LogTypes.DELETE_LOCK, "{\"Code\":7,\"Description\":\"Door\",\"Date\":\"01.03.2024 11:00:00\"}");
        db.AddLog(LogTypes.SET_CHANGE_MASTER_COMMAND_ALL_LOCKS, "{\"Date\":\"01.03.2024 12:00:00\"}");

        ListView list = openEventLogs();

        // The three entries come back in reverse order of insertion. A change-master task shows
        // task_repeat, a deleted lock shows log_warning and a rename shows log_info.
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, 0, "All locks change master password. (01.03.2024 12:00:00)", R.mipmap.task_repeat);
        assertRow(list, 1, "Deleted 7-Door named lock. (01.03.2024 11:00:00)", R.mipmap.log_warning);
        assertRow(list, 2, "Office name changed to Depot. (01.03.2024 10:00:00)", R.mipmap.log_info);
    }

    @Test
    public void showsTheEntriesInTurkishWhenTurkishIsChosen() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        // The locale is stored before launch, so both the title ("Olay kayıtları") and the entry
        // text come out in Turkish.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("locale", "tr").apply();
        db.AddLog(LogTypes.ADD_ZONE, "{\"Zone\":\"Ofis\",\"Date\":\"01.03.2024 10:00:00\"}");

        ListView list = openEventLogs();

        assertTrue(phone.screen(), phone.screen().contains("Olay kayıtları"));
        assertRow(list, 0, "Ofis isimli bölge eklendi. (01.03.2024 10:00:00)", R.mipmap.log_info);
    }

    /**
     * Asks the adapter for a fresh row view, with no recycled view, then reads the text of
     * R.id.yazi and, through the Robolectric shadow, the resource id the icon's drawable was made
     * from. The expected text doubles as the failure message for the icon check.
     */
    private static void assertRow(ListView list, int position, String text, int icon) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        assertEquals(text, ((TextView) row.findViewById(R.id.yazi)).getText().toString());
        assertEquals(text, icon, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }
}
