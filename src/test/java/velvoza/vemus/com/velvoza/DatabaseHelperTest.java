/*
 * Exercises DatabaseHelper directly on the Robolectric application context, with no screens
 * involved. The tests cover trimming of the event log, a restore that fails, the uniqueness rules
 * for zone names and lock codes, and what deleting a zone does to its locks. Most tests start from
 * Seed's logged-in database, add rows through Seed.zone and Seed.lock (which return row ids used
 * by later calls), then read results back through the same helper.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void theLogKeepsTheNewest500Entries() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        // Writes 501 entries, one more than the 500 that are kept, and puts each entry's number in
        // its Date field so the rendered text shows which entries survived.
        for (int i = 1; i <= 501; i++)
            db.AddLog(LogTypes.UPDATE_ZONE, "{\"OldZone\":\"a\",\"NewZone\":\"b\",\"Date\":\"" + i + "\"}");

        // The "en" argument picks English text, in which an UPDATE_ZONE entry reads "OldZone name
        // changed to NewZone. (Date)".
        List<EventLog> logs = db.getLogs("en");
        assertEquals(500, logs.size());
        // The list is newest first: entry 501 is at index 0 and entry 2 at index 499, so entry 1,
        // the oldest, is the one dropped.
        assertEquals("a name changed to b. (501)", logs.get(0).getTxt());
        assertEquals("a name changed to b. (2)", logs.get(499).getTxt());
    }

    @Test
    public void aBackupFileThatCanNotBeReadRestoresNothing() throws Exception {
        // This is a fresh helper with nothing seeded, so createSD has no readable backup and must
        // throw IOException.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        try {
            db.createSD();
            fail("restored from a missing file");
        } catch (IOException expected) {
        }
        // The failed restore must not leave a database file behind.
        assertFalse(db.getDbFile().exists());
    }

    @Test
    public void zoneNamesAreUniqueButAZoneKeepsItsOwn() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int store = Seed.zone(db, "Store");

        Zone again = new Zone();
        again.setName("Office");
        // AddZone reports through a "result" boolean. A second zone named "Office" is refused.
        assertFalse(db.AddZone(again).getBoolean("result"));
        // Renaming Store to "Office" fails because another zone holds that name. Renaming Office
        // to its own name succeeds, so the check leaves out the zone being renamed.
        assertFalse(db.ChangeZoneName("Office", store));
        assertTrue(db.ChangeZoneName("Office", office));
        assertTrue(db.ChangeZoneName("Depot", store));
        assertEquals(2, db.GetZoneCount());
        assertEquals("Depot", db.getZoneByID(store).getName());
    }

    @Test
    public void aLockCodeIsUniqueOnlyWithinItsZone() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        int store = Seed.zone(db, "Store");
        Seed.lock(db, 7, "Door", office);

        Lock same_zone = new Lock();
        same_zone.setCode(7);
        same_zone.setZone_id(office);
        assertFalse(db.AddLock(same_zone).getBoolean("result"));
        int other_zone = Seed.lock(db, 7, "Back", store);

        // Arguments are zone, code, description and lock id. Moving the Store lock into Office
        // would clash with Door's code 7, so the update fails and the lock keeps its zone, as the
        // next line checks.
        assertFalse(db.UpdateLockByLockID(office, 7, "Back", other_zone));
        assertEquals(store, db.GetLockByID(other_zone).getZone_id());
        // The same zone and code with only a new description is accepted, because the lock does
        // not clash with itself.
        assertTrue(db.UpdateLockByLockID(store, 7, "Back door", other_zone));
        assertEquals("Back door", db.GetLockByID(other_zone).getDescription());
        assertEquals(2, db.GetLockCount());
    }

    @Test
    public void locksOfADeletedZoneGoToOtherLocksWhichIsCountedAndListedFirst() throws Exception {
        DatabaseHelper db = Seed.loggedIn();
        int office = Seed.zone(db, "Office");
        Seed.zone(db, "Store");
        int door = Seed.lock(db, 7, "Door", office);
        assertEquals(2, db.GetZoneCount());
        assertEquals("Office", db.GetZoneList().get(0).getName());

        assertTrue(db.deleteZone(office));

        // Door is moved to zone id 0, whose name reads back as "Other Locks".
        assertEquals(0, db.GetLockByID(door).getZone_id());
        assertEquals("Other Locks", db.GetLockByID(door).getZone_name());
        // The count stays at 2 because "Other Locks" (id 0) now holds Door and stands in for
        // Office. It is listed first with a lock_count of 1, ahead of Store.
        assertEquals(2, db.GetZoneCount());
        List<Zone> zones = db.GetZoneList();
        assertEquals(2, zones.size());
        assertEquals(0, zones.get(0).getId());
        assertEquals("Other Locks", zones.get(0).getName());
        assertEquals(1, zones.get(0).getLock_count());
        assertEquals("Store", zones.get(1).getName());
    }
}
