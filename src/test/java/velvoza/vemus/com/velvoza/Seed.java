package velvoza.vemus.com.velvoza;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Test data: a phone on which the demo user is logged in, as LoginActivity leaves it after a first
 * login from the bundled database, with zones and locks added through DatabaseHelper (no screen
 * adds locks; they come from NFC cards).
 */
final class Seed {

    private Seed() {
    }

    static DatabaseHelper loggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        db.create();
        db.updateDB();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        editor.putString("Username", "demo");
        editor.putString("AccountName", "Demo Company");
        editor.putInt("AccountID", 1001);
        editor.putInt("UserID", 1);
        editor.putString("NameSurname", "Demo User");
        editor.putString("UserImgBase64", "");
        editor.putInt("AuthorityLevel", 1);
        editor.putString("SessionID", "");
        editor.putInt("DbID", 0);
        editor.putInt("check", 0);
        editor.putInt("check_backup", -1);
        editor.apply();
        return db;
    }

    static int zone(DatabaseHelper db, String name) throws Exception {
        Zone zone = new Zone();
        zone.setName(name);
        return db.AddZone(zone).getInt("id");
    }

    static int lock(DatabaseHelper db, int code, String description, int zone_id) throws Exception {
        Lock lock = new Lock();
        lock.setCode(code);
        lock.setDescription(description);
        lock.setTag_id("tag" + code);
        lock.setZone_id(zone_id);
        return db.AddLock(lock).getInt("id");
    }
}
