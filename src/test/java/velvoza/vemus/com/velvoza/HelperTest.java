/*
 * Checks the round trip of a lock's settings through its stored params string. Turning on the
 * sound switch on LockSettingsActivity and writing with the master stores "11". After
 * WriteSettingsByLockID, getLockSettingsByLockID must return the eight flags shown.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void aSettingsMaskAboveNineComesBackAsTheSameSwitches() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        int lock = Seed.lock(db, 7, "Door", Seed.zone(db, "Office"));
        Phone phone = new Phone();
        // Opens LockSettingsActivity directly, passing the lock's row id in the "LockID" extra,
        // without going through the home page.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), LockSettingsActivity.class).putExtra("LockID", lock));
        phone.tap("sound_switch");
        phone.tap("btn_write");
        phone.type("edt_master", "123456");
        phone.tap("btn_unlock");
        assertEquals("11", db.GetLockByID(lock).getParams());

        db.WriteSettingsByLockID(lock);
        LockSettings settings = db.getLockSettingsByLockID(lock);
        // The first argument names the field order, so a failure shows which flag differs.
        assertEquals("locker sound penalty service closing lock_open reset block", "1 0 0 0 1 0 0 0",
                settings.getLocker() + " " + settings.getSound() + " " + settings.getPenalty() + " " + settings.getService() + " "
                        + settings.getClosing() + " " + settings.getLock_open() + " " + settings.getReset() + " " + settings.getBlock());
    }
}
