/*
 * Adds a zone, backs it up through the settings screen, then logs out and logs in again, expecting
 * the zone to come back from the backup.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutRestoreTest {

    @Test
    public void theNextLoginRestoresTheBackedUpZones() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        Phone phone = TestServer.loggedIn();
        phone.tap("btn_menu_add_zone");
        phone.type("edt_zone_name", "Office");
        phone.tap("btn_add_zone");
        phone.tap("btn_menu_settings");
        phone.tap("btn_backup");
        phone.tapText("Yes");
        phone.waitUntil(() -> phone.screen().contains("Your data has been backed up."));
        phone.tapText("OK");

        phone.tap("btn_menu_logout");
        assertEquals(LoginActivity.class, phone.current().getClass());
        // Logout removes the database file, so Office can only return through the next login.
        assertFalse(new DatabaseHelper(app).getDbFile().exists());

        TestServer.logIn(phone, "demo1234");
        phone.waitUntil(() -> phone.current() instanceof HomePageActivity);
        // DbID reads 1 after the second login, where 0 is the default passed here.
        assertEquals(1, preferences.getInt("DbID", 0));
        phone.tap("btn_zones");
        assertEquals(MainActivity.class, phone.current().getClass());
        // Office appearing on the zones screen shows the backed-up zone was restored.
        assertTrue(phone.screen(), phone.screen().contains("Office"));
    }
}
