/*
 * Checks how backup and profile save behave when the service will not serve them. With a session
 * id the service does not know, each shows its error text and leaves the local values unchanged.
 * With the service stopped, each ends its wait on a no-connection message.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceRefusalTest {

    @Test
    public void anUnknownSessionIsRefusedOnBackupAndProfileSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Logs in against the fresh service and adds a zone through the screen. Only then is the
        // stored SessionID replaced with "unknown".
        Phone phone = TestServer.loggedIn();
        phone.tap("btn_menu_add_zone");
        phone.type("edt_zone_name", "Office");
        phone.tap("btn_add_zone");
        preferences.edit().putString("SessionID", "unknown").apply();

        phone.tap("btn_menu_settings");
        phone.tap("btn_backup");
        phone.tapText("Yes");
        phone.waitUntil(() -> phone.screen().contains("Your data could not be backed up."));
        // The refused backup leaves both check_backup and DbID at 0. The -1 defaults mean a
        // missing key would also fail these checks.
        assertEquals(0, preferences.getInt("check_backup", -1));
        assertEquals(0, preferences.getInt("DbID", -1));
        phone.tapText("OK");

        phone.tap("edit_profile_area");
        phone.type("edt_name_surname", "Ada Lovelace");
        phone.tap("btn_save");
        phone.waitUntil(() -> phone.screen().contains("Incorrect information"));
        // The refused save keeps the old name in preferences.
        assertEquals("Demo User", preferences.getString("NameSurname", ""));
    }

    @Test
    public void anUnreachableServiceEndsTheWaitOnBackupAndProfileSave() throws Exception {
        Phone phone = TestServer.loggedIn();
        // The service is stopped after login, so the phone stays logged in while every later call
        // fails to reach it.
        TestServer.stop();

        phone.tap("btn_menu_settings");
        phone.tap("btn_backup");
        phone.tapText("Yes");
        phone.waitUntil(() -> phone.screen().contains("No internet connection"));
        phone.tapText("OK");

        phone.tap("edit_profile_area");
        phone.type("edt_name_surname", "Ada Lovelace");
        phone.tap("btn_save");
        phone.waitUntil(() -> phone.screen().contains("No internet connection"));
    }
}
