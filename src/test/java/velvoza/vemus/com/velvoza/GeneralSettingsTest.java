/*
 * Tests the general settings screen, reached from a Phone that TestServer.loggedIn returns. It
 * covers two switches that need a confirmation first, the daily auto-backup alarm and a manual
 * backup. The preferences hold 0 for on and -1 for off under "check_master", "check_permanent" and
 * "check_auto_backup". "check_backup" is 0 while changes are not yet backed up and -1 afterwards.
 * "DbID" and "DbDate" record the last backup. addZone makes one change, which sets "check_backup"
 * to 0.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void rememberingTheMasterAndAllowingPermanentTasksAskFirst() throws Exception {
        Phone phone = TestServer.loggedIn();
        phone.tap("btn_menu_settings");
        assertWarnedBefore(phone, "master_switch", "master_warning_icon", "check_master");
        assertWarnedBefore(phone, "permanent_switch", "permanent_warning_icon", "check_permanent");
    }

    /**
     * The first tap only shows the "Security warning" dialog. Backing out of it leaves the switch
     * off and the key at -1. A second tap followed by Confirm turns the switch on, shows the
     * warning icon and stores 0.
     */
    private void assertWarnedBefore(Phone phone, String switch_id, String icon_id, String key) {
        Switch toggle = (Switch) phone.find(switch_id);
        phone.tap(toggle);
        assertTrue(phone.screen(), phone.screen().contains("Security warning"));
        phone.dialog().onBackPressed();
        // Running the pending UI work lets the dialog's dismissal reach the switch before it is
        // read.
        phone.settle();
        assertFalse(toggle.isChecked());
        assertEquals(-1, preferences.getInt(key, 0));

        phone.tap(toggle);
        phone.tapText("Confirm");
        assertNull(phone.dialog());
        assertTrue(toggle.isChecked());
        assertEquals(View.VISIBLE, phone.find(icon_id).getVisibility());
        assertEquals(0, preferences.getInt(key, -1));
    }

    @Test
    public void theDailyAlarmBacksUpOnlyUnsavedChanges() throws Exception {
        Phone phone = TestServer.loggedIn();
        phone.tap("btn_menu_settings");
        phone.tap("auto_backup_switch");
        // The Robolectric shadow exposes the scheduled alarm. It must wake the device on
        // wall-clock time, repeat daily and target MyBroadcastReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(MyBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(0, preferences.getInt("check_auto_backup", -1));

        // With no unsaved change, firing the alarm leaves "DbID" at 0, so no backup was made.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        phone.settle();
        assertEquals(0, preferences.getInt("DbID", -1));

        // After a change, the alarm does back up. The test waits for "check_backup" to return to
        // -1, then expects backup id 1 and a stored date.
        addZone(phone, "Office");
        assertEquals(0, preferences.getInt("check_backup", -1));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        phone.waitUntil(() -> preferences.getInt("check_backup", 0) == -1);
        assertEquals(1, preferences.getInt("DbID", -1));
        assertFalse(preferences.getString("DbDate", "").isEmpty());

        // Switching auto-backup off removes the alarm and stores -1.
        phone.tap("auto_backup_switch");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(-1, preferences.getInt("check_auto_backup", 0));
    }

    @Test
    public void backingUpNowShowsTheNewDateAndMarksTheLogsBackedUp() throws Exception {
        Phone phone = TestServer.loggedIn();
        addZone(phone, "Office");
        phone.tap("btn_menu_settings");
        phone.tap("btn_backup");
        phone.tapText("Yes");
        phone.waitUntil(() -> phone.screen().contains("Your data has been backed up."));

        String date = preferences.getString("DbDate", "");
        assertFalse(date.isEmpty());
        // The screen shows the stored backup date in parentheses.
        assertEquals("(" + date + ")", ((TextView) phone.find("txt_backup_date")).getText().toString());
        assertEquals(1, preferences.getInt("DbID", -1));
        assertEquals(-1, preferences.getInt("check_backup", 0));
        // A new helper reads the same database file, and every entry in it must be marked with
        // check_backup 1.
        for (EventLog log : new DatabaseHelper(app).getLogs("en"))
            assertEquals(1, log.getCheck_backup());
    }

    /**
     * Adds a zone through the drawer; afterwards no dialog may remain open.
     */
    private static void addZone(Phone phone, String name) {
        phone.tap("btn_menu_add_zone");
        phone.type("edt_zone_name", name);
        phone.tap("btn_add_zone");
        assertNull(phone.dialog());
    }
}
