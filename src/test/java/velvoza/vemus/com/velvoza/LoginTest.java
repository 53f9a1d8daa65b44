/*
 * Exercises the login screen reached after the splash wait: switching language, the empty-field
 * checks, and login against TestServer. The TestServer cases are wrong credentials, a stopped
 * service, a first login, and a login where only a backup file on the phone exists. Results are
 * read from the screen and from the default shared preferences.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    private static Phone loginScreen() {
        Phone phone = new Phone();
        phone.launch();
        // Six seconds of main-thread time carry the app past the splash screen to the login
        // activity.
        phone.waitFor(Duration.ofSeconds(6));
        assertEquals(LoginActivity.class, phone.current().getClass());
        return phone;
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void turkishRestartsTheLoginScreenInTurkishAndIsKept() {
        Phone phone = loginScreen();
        Activity english = phone.current();
        ((Spinner) phone.find("spinner_lang")).setSelection(1);
        phone.settle();

        // The check expects a new LoginActivity instance, not the same one updated in place.
        assertNotSame(english, phone.current());
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertEquals("Giriş yap", text(phone, "btnLogin"));
        assertEquals("Hesap numarası", ((TextView) phone.find("edt_acc_id")).getHint().toString());
        assertEquals(1, ((Spinner) phone.find("spinner_lang")).getSelectedItemPosition());
        // The choice is stored under "locale", which is how later starts keep Turkish.
        assertEquals("tr", preferences.getString("locale", ""));
    }

    @Test
    public void eachEmptyFieldGivesItsOwnError() {
        Phone phone = loginScreen();
        // Fields are checked in the order account number, username, password, and only the first
        // empty one is reported each time.
        phone.tap("btnLogin");
        assertTrue(phone.screen(), phone.screen().contains("Account number cannot be empty."));
        phone.type("edt_acc_id", "1001");
        phone.tap("btnLogin");
        assertTrue(phone.screen(), phone.screen().contains("Username cannot be empty."));
        phone.type("edt_username", "demo");
        phone.tap("btnLogin");
        assertTrue(phone.screen(), phone.screen().contains("Password cannot be empty."));
        assertEquals(LoginActivity.class, phone.current().getClass());
    }

    @Test
    public void wrongCredentialsGiveIncorrectInformation() throws Exception {
        TestServer.fresh();
        Phone phone = loginScreen();
        TestServer.logIn(phone, "wrong");
        phone.waitUntil(() -> phone.screen().contains("Incorrect information"));
        assertEquals(LoginActivity.class, phone.current().getClass());
        // -1 is the default passed here, so the failed login left no "check" value.
        assertEquals(-1, preferences.getInt("check", -1));
    }

    @Test
    public void anUnreachableServiceEndsTheWait() throws Exception {
        TestServer.fresh();
        Phone phone = loginScreen();
        // The service is stopped after the screen is up, so only the login request meets the
        // missing service.
        TestServer.stop();
        TestServer.logIn(phone, "demo1234");
        phone.waitUntil(() -> phone.screen().contains("No internet connection"));
        assertEquals(LoginActivity.class, phone.current().getClass());
    }

    @Test
    public void aFirstLoginSetsUpTheBundledDatabaseAndOpensTheHomePage() throws Exception {
        TestServer.fresh();
        Phone phone = loginScreen();
        TestServer.logIn(phone, "demo1234");
        phone.waitUntil(() -> phone.current() instanceof HomePageActivity);

        assertEquals("Demo Company", text(phone, "txt_copyright"));
        assertEquals("(0)", text(phone, "txt_zone_count"));
        // A first login leaves the database file on disk and stores the account, a session and a
        // check value of 0.
        assertTrue(app.getDatabasePath("Hopinlock").isFile());
        assertEquals(0, preferences.getInt("check", -1));
        assertEquals(1001, preferences.getInt("AccountID", 0));
        assertTrue(!preferences.getString("SessionID", "").isEmpty());
    }

    @Test
    public void withNoServerBackupTheLoginTakesTheBackupFileOnThePhone() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        Seed.lock(db, 7, "Door", Seed.zone(db, "Warehouse"));
        db.close();
        byte[] file = Files.readAllBytes(db.getDbFile().toPath());
        // The seeded database's bytes go to Methods.DownloadDbBackupFile as unwrapped Base64, and
        // the call must report success.
        assertTrue(Methods.DownloadDbBackupFile(Base64.encodeToString(file, Base64.NO_WRAP)));
        // Deleting the database and clearing preferences makes the login start as on a fresh
        // phone, leaving the backup file as the only source of the Warehouse zone.
        db.deleteDatabase();
        preferences.edit().clear().commit();

        TestServer.fresh();
        Phone phone = loginScreen();
        TestServer.logIn(phone, "demo1234");
        phone.waitUntil(() -> phone.current() instanceof HomePageActivity);

        assertEquals("(1)", text(phone, "txt_zone_count"));
        assertEquals("(1)", text(phone, "txt_lock_count"));
        // The zone is read through a new helper, so the value comes from the database the login
        // set up.
        assertEquals("Warehouse", new DatabaseHelper(app).GetCheckZoneList().get(0).getZone().getName());
    }
}
