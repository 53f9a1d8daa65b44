/*
 * Keeps the app's SQLite database of locks, zones, per-lock settings and an event log, and exposes
 * each read or write as a method that opens its own connection to DB_PATH + DB_NAME, runs one or a
 * few statements and closes it. SQLiteOpenHelper callbacks do not build the schema: create or
 * createSD first copies a prepared file into place when none opens, and updateDB then adds the
 * zones, log_types and logs tables and the two newer Locks columns if they are absent. Locks link
 * to zones by zone_id, and 0 is shown as the "Other Locks" group. Each lock gets one lock_settings
 * row when it is added. Log rows point at log_types by id, and getLogs fills each text template's
 * placeholders from the row's JSON param.
 */
package velvoza.vemus.com.velvoza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static and rewritten by every constructor call, so all instances share the directory set by
     * the most recent one. Every path below is DB_PATH + DB_NAME.
     */
    private static String DB_PATH = "";

    /**
     * Names both the database file under DB_PATH and the asset that copyDataBase reads, so the two
     * must match.
     */
    private static String DB_NAME = "Hopinlock";
    private static String TABLE_LOCKS = "Locks";
    private static String TABLE_LOCK_SETTINGS = "lock_settings";
    private static String TABLE_ZONES = "zones";
    private static String TABLE_LOG_TYPES = "log_types";
    private static String TABLE_LOGS = "logs";
    /**
     * Passed to SQLiteOpenHelper, but onCreate and onUpgrade are empty, so a version change runs
     * no schema code. Schema changes are made in updateDB instead.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Needed for the asset manager in copyDataBase and for Context.deleteDatabase.
     */
    private final Context context;
    /**
     * Holds the connection opened by open() or updateDB, which close() releases. The query methods
     * never use it and open their own connection instead.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        // Both branches point at the app's databases folder. Newer API levels read the data
        // directory from ApplicationInfo instead of building it from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
    }

    /**
     * Copies the bundled asset to the database path only when checkDataBase cannot open an
     * existing file, so a database already in place keeps its rows.
     */
    public void create() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Makes SQLiteOpenHelper create the databases folder and an empty file in it, so the
            // FileOutputStream in copyDataBase has a directory to write into. The empty file is
            // then overwritten by the copy.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // The IOException is turned into an Error, so a caller that catches only
                // IOException does not see a failed asset copy.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Same flow as create, but the source is a file on external storage. An IOException from the
     * copy reaches the caller after copyDataBaseFromSD has removed the empty file.
     */
    public void createSD() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            this.getReadableDatabase();
            copyDataBaseFromSD();
        }
    }

    /**
     * Tests for the database by opening it read-only. A missing or unreadable file makes
     * openDatabase throw SQLiteException, which is logged and gives false. The handle is closed at
     * once and only the outcome is kept.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    /**
     * Streams the asset DB_NAME into DB_PATH + DB_NAME in 1024-byte chunks. read returns -1 at the
     * end of the asset, which ends the loop. FileOutputStream truncates any existing file at the
     * target before the first write.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = context.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Copies the external-storage file with a single FileChannel.transferFrom call, sized by the
     * source and starting at offset 0 of the app file. If the source file is missing,
     * FileInputStream throws FileNotFoundException, which is an IOException and takes the catch
     * path below.
     */
    private void copyDataBaseFromSD() throws IOException {
        String appDBPath = DB_PATH + DB_NAME;

        String sdDBPath = Environment.getExternalStorageDirectory() + "/Hopinlock/" + "Hopinlock";

        File sdDB = new File(sdDBPath);
        File appDB = new File(appDBPath);

        try {
            FileChannel src = new FileInputStream(sdDB).getChannel();
            FileChannel dst = new FileOutputStream(appDB).getChannel();
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
        } catch (IOException e) {
            // The empty file made by getReadableDatabase goes, so that a later createSD copies
            // again, and createSD throws.
            e.printStackTrace();
            Log.d("Hata:", e.toString());
            close();
            deleteDatabase();
            throw e;
        }
    }

    /**
     * Builds the File for the database path without checking that it exists.
     */
    public File getDbFile() {
        return new File(DB_PATH + DB_NAME);
    }

    /**
     * Stores a read-write connection in db for close() to release. If openDatabase throws
     * SQLException (SQLiteException is a subclass), it returns false and leaves db null.
     */
    public boolean open() {
        boolean success = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            success = true;
        } catch (SQLException sqle) {
            db = null;
        }
        return success;
    }

    /**
     * Brings a copied database up to the current layout. Each step tests before it changes
     * anything (IF NOT EXISTS, a column check, a row count), so repeated calls add nothing twice.
     * Any exception is logged, and the steps after it are skipped.
     */
    public void updateDB() {
        try {
            String myPath = DB_PATH + DB_NAME;
            // This replaces any connection that open() stored in db.
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            // zones holds only an id and the name column isim. AddZone, ChangeZoneName and
            // CheckZoneName read and write isim by that name.
            String CREATE_ZONES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ZONES +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "isim TEXT NOT NULL" +
                    ")";
            db.execSQL(CREATE_ZONES_TABLE);

            // ADD COLUMN appends at the end of Locks. The lock readers below therefore take
            // zone_id and code_repeat from cursor indexes 7 and 8, after the seven columns they
            // read at 0 to 6.
            if (!existsColumnInTable(db, TABLE_LOCKS, "zone_id")) {
                // DEFAULT 0 places every lock that existed before this column in the zone 0 group,
                // which the list methods show as "Other Locks".
                String add_zone_id = "ALTER TABLE " + TABLE_LOCKS + " ADD COLUMN zone_id INTEGER DEFAULT 0";
                db.execSQL(add_zone_id);
            }

            if (!existsColumnInTable(db, TABLE_LOCKS, "code_repeat")) {
                String add_code_repeat = "ALTER TABLE " + TABLE_LOCKS + " ADD COLUMN code_repeat BOOLEAN DEFAULT FALSE";
                db.execSQL(add_code_repeat);
            }

            // text_eng and text_tr hold the English and Turkish templates. getLogs picks one of
            // them by its lang argument.
            String CREATE_LOG_TYPES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOG_TYPES +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "action_type INTEGER DEFAULT 0, " +
                    "text_eng TEXT NOT NULL, " +
                    "text_tr TEXT NOT NULL" +
                    ")";
            db.execSQL(CREATE_LOG_TYPES_TABLE);

            // Seeds only an empty table. On a new table AUTOINCREMENT gives these inserts the ids
            // 1, 2, 3 and so on, in this order. getLogs joins logs.log_type to that id, so
            // reordering or removing an insert changes the text that every stored log shows.
            if (getLogTypeCount() == 0) {
                String add_log_type = "";

                // Placeholders used by the templates: %z is a zone, %oz and %nz are the old and
                // new zone, %c is a lock code, %dsc is a description and %d is the Date value.
                // getLogs replaces them from the JSON keys Zone, OldZone, NewZone, Code,
                // Description and Date.
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, 'Added %z named zone. (%d)', '%z isimli bölge eklendi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, '%oz name changed to %nz. (%d)', '%oz ismi %nz olarak değiştirildi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'Deleted %z named zone. (%d)', '%z isimli bölge silindi. (%d)')";
                db.execSQL(add_log_type);

                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, 'Added %c-%dsc named lock. (%d)', '%c-%dsc isimli kilit eklendi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, 'Updated %c-%dsc named lock. (%d)', '%c-%dsc isimli kilit güncellendi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'Deleted %c-%dsc named lock. (%d)', '%c-%dsc isimli kilit silindi. (%d)')";
                db.execSQL(add_log_type);

                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, '%c-%dsc set command to unlock. (%d)', '%c-%dsc kilit aç komutu atandı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(2, '%c-%dsc set command to change master password. (%d)', '%c-%dsc master şifre değiştir komutu atandı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(2, '%c-%dsc set command to change user password. (%d)', '%c-%dsc kullanıcı şifre değiştir komutu atandı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, '%c-%dsc set command to change settings. (%d)', '%c-%dsc ayarları değiştir komutu atandı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, '%c-%dsc set command to factory settings. (%d)', '%c-%dsc fabrika ayarı komutu atandı. (%d)')";
                db.execSQL(add_log_type);

                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'Added %c-%dsc task permanence. (%d)', '%c-%dsc görev kalıcılığı eklendi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'Removed %c-%dsc task permanence. (%d)', '%c-%dsc görev kalıcılığı kaldırıldı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'Cancel %c-%dsc task. (%d)', '%c-%dsc görev kaldırıldı. (%d)')";
                db.execSQL(add_log_type);


                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'Deleted all locks in %z. (%d)', '%z bölgedeki tüm kilitler silindi. (%d)')";
                db.execSQL(add_log_type);

                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, 'All locks in %z set command to unlock. (%d)', '%z bölgedeki tüm kilitlere kilit aç komutu atandı. (%d)')";
                db.execSQL(add_log_type);

                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(2, 'All locks change master password. (%d)', 'Tüm kilitlere master şifre değiştir komutu atandı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(2, 'All locks change user password. (%d)', 'Tüm kilitlere kullanıcı şifre değiştir komutu atandı. (%d)')";
                db.execSQL(add_log_type);

                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'All locks in %z set command to change settings. (%d)', '%z bölgedeki tüm kilitlere ayarları değiştir komutu atandı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, 'All locks in %z set command to factory settings. (%d)', '%z bölgedeki tüm kilitlere fabrika ayarı komutu atandı. (%d)')";
                db.execSQL(add_log_type);

                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, 'All locks in %z cancel task. (%d)', '%z bölgedeki tüm kilitlerin görevleri kaldırıldı. (%d)')";
                db.execSQL(add_log_type);


                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(0, '%c-%dsc named lock opened. (%d)', '%c-%dsc isimli kilit açıldı. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(2, '%c-%dsc named lock changed master password. (%d)', '%c-%dsc isimli kilidin master şifresi değiştirildi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(2, '%c-%dsc named lock changed user password. (%d)', '%c-%dsc isimli kilidin kullanıcı şifresi değiştirildi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, '%c-%dsc named lock changed settings. (%d)', '%c-%dsc isimli kilidin ayarları değiştirildi. (%d)')";
                db.execSQL(add_log_type);
                add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(1, '%c-%dsc named lock restored factory settings. (%d)', '%c-%dsc isimli kilit fabrika ayarlarına geri döndürüldü. (%d)')";
                db.execSQL(add_log_type);
            }

            // Adds row 27 once. Right after seeding, the rows end at RESTORED_FACTORY_SETTINGS
            // (26); on later runs there are 27, so this is skipped. Any other count leaves the row
            // out.
            if (getLogTypeCount() == LogTypes.RESTORED_FACTORY_SETTINGS) {
                String add_log_type = "INSERT INTO " + TABLE_LOG_TYPES + "(action_type, text_eng, text_tr) VALUES(2, 'All locks in %z set command to change master password. (%d)', '%z bölgedeki tüm kilitlere master şifre değiştir komutu atandı. (%d)')";
                db.execSQL(add_log_type);
            }

            // Each logs row points at log_types through log_type. check_backup starts at 0 and
            // setLogBackup turns it to 1. param holds the JSON text that getLogs parses.
            String CREATE_LOGS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOGS +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "check_backup INTEGER DEFAULT 0, " +
                    "log_type INTEGER DEFAULT 0, " +
                    "param TEXT NOT NULL" +
                    ")";
            db.execSQL(CREATE_LOGS_TABLE);

        } catch (Exception ex) {
            Log.d("Hata", ex.toString());
        }
    }

    /**
     * Used on the external-storage copy failure path, where it removes the empty file that
     * getReadableDatabase created.
     */
    public void deleteDatabase() {
        String myPath = DB_PATH + DB_NAME;
        context.deleteDatabase(myPath);
    }

    /**
     * updateDB uses this check to decide whether an ALTER TABLE is needed. If Locks is missing,
     * the query throws and false is returned, and the ALTER that follows then fails inside
     * updateDB's catch.
     */
    private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        Cursor mCursor = null;
        try {
            // Query no rows, only the column names
            mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;

        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Closes the connection kept in db by open or updateDB, then the helper's own connection from
     * getReadableDatabase. Each per-method connection is closed by the method that opened it.
     */
    @Override
    public synchronized void close() {
        if (db != null)
            db.close();
        super.close();
    }

    /**
     * Left empty because the schema comes from the copied file and updateDB.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Counts the zone rows, plus one for the "Other Locks" group when any lock has zone_id 0. This
     * matches the number of entries GetZoneList returns. Example: 3 zones and 2 locks with zone_id
     * 0 give 4; with no such locks the result is 3.
     */
    public int GetZoneCount() {
        int cnt;

        String countQuery = "SELECT  * FROM " + TABLE_ZONES;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        cnt = cursor.getCount();
        cursor.close();

        countQuery = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = 0";
        cursor = db.rawQuery(countQuery, null);

        if (cursor.getCount() > 0) cnt++;

        cursor.close();
        db.close();

        return cnt;
    }

    /**
     * Returns JSON with result, id and description. A name already used by any zone gives result
     * false and id -1, and nothing is written; the id -1 matches no AUTOINCREMENT id, so every
     * zone is checked. Otherwise id is the new row id, or -1 when insert reports failure.
     */
    public JSONObject AddZone(Zone zone) {
        JSONObject json = new JSONObject();

        if (CheckZoneName(zone.getName(), -1)) {
            try {
                json.put("result", false);
                json.put("id", -1);
                json.put("description", "This name has a zone already registered.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            ContentValues contentValues = new ContentValues();
            contentValues.put("isim", zone.getName());

            long zone_id = db.insert(TABLE_ZONES, null, contentValues);
            db.close();

            if (zone_id > -1) {
                try {
                    json.put("result", true);
                    json.put("id", (int)zone_id);
                    json.put("description", "Saved");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    json.put("result", false);
                    json.put("id", -1);
                    json.put("description", "Could not save");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    /**
     * Moves the zone's locks to zone_id 0 before deleting the zone row, so no lock keeps the id of
     * a zone that is gone. The result reflects only the zone delete: it is false when no zone had
     * this id, even if some locks were moved.
     */
    public boolean deleteZone(int zone_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        // Locks of the deleted zone move to "Other Locks"
        ContentValues lock_zone = new ContentValues();
        lock_zone.put("zone_id", 0);

        db.update(TABLE_LOCKS, lock_zone, "zone_id = ?", new String[]{String.valueOf(zone_id)});

        boolean result = db.delete(TABLE_ZONES, "id = ?", new String[]{String.valueOf(zone_id)}) > 0;
        db.close();

        return result;
    }

    /**
     * Returns a new, empty Zone when no row has this id. The query selects id and isim, then the
     * count of the zone's locks and the count of those with action_type above 0. These are read by
     * position, at indexes 2 and 3, into the lock count and task count. id is the primary key, so
     * the loop runs at most once.
     */
    public Zone getZoneByID(int zone_id) {
        Zone zone = new Zone();

        String countQuery = "SELECT " + TABLE_ZONES + ".*," +
                "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id) AS lock_count," +
                "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id AND " + TABLE_LOCKS + ".action_type > 0) AS lock_count " +
                "FROM " + TABLE_ZONES + " " +
                "WHERE id = " + zone_id;

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        while (cursor.moveToNext()) {
            zone.setId(Integer.parseInt(cursor.getString(0)));
            zone.setName(cursor.getString(1));
            zone.setLock_count(Integer.parseInt(cursor.getString(2)));
            zone.setTask_count(Integer.parseInt(cursor.getString(3)));
        }

        cursor.close();
        db.close();

        return zone;
    }

    /**
     * Renames only when no other zone has new_name. Passing the zone's own id to CheckZoneName
     * lets a zone keep its current name. Returns false when the name is taken or no zone has this
     * id.
     */
    public boolean ChangeZoneName(String new_name, int id) {
        boolean result = false;
        if (!CheckZoneName(new_name, id)) {
            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            ContentValues contentValues = new ContentValues();
            contentValues.put("isim", new_name);

            result = db.update(TABLE_ZONES, contentValues, "id = ?", new String[]{String.valueOf(id)}) > 0;
            db.close();
        }

        return result;
    }

    /**
     * Returns true when a zone other than id has exactly this name. name is bound as a parameter,
     * while the int id is written into the SQL. Passing -1 checks against every zone.
     * String.valueOf turns a null name into the text "null".
     */
    public boolean CheckZoneName(String name, int id) {
        String countQuery = "SELECT  * FROM " + TABLE_ZONES + " WHERE isim = ? AND id != " + id;

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(name)});

        int cnt = cursor.getCount();
        cursor.close();
        db.close();

        return cnt > 0 ? true : false;
    }

    /**
     * Builds one unchecked CheckZone per zone row, with its lock and task counts. Unlike
     * GetCheckZoneList1, it adds no "Other Locks" entry. An exception is logged, and the list
     * built so far is returned.
     */
    public List<CheckZone> GetCheckZoneList() {
        List<CheckZone> checkZones = new ArrayList<>();

        try {
            String query = "SELECT " + TABLE_ZONES + ".*," +
                    " (SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id) AS lock_count," +
                    "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id AND " + TABLE_LOCKS + ".action_type > 0) AS task_count " +
                    "FROM " + TABLE_ZONES;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                Zone zone = new Zone();
                zone.setId(Integer.parseInt(cursor.getString(0)));
                zone.setName(cursor.getString(1));
                zone.setLock_count(Integer.parseInt(cursor.getString(2)));
                zone.setTask_count(Integer.parseInt(cursor.getString(3)));

                CheckZone checkZone = new CheckZone();
                checkZone.setZone(zone);
                checkZone.setCheck(false);

                checkZones.add(checkZone);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return checkZones;
    }

    /**
     * Same as GetCheckZoneList, except that an "Other Locks" entry with id 0 goes first whenever
     * any lock has zone_id 0. That entry's lock count is the number of such locks, and its task
     * count is the number of those with action_type above 0.
     */
    public List<CheckZone> GetCheckZoneList1() {
        List<CheckZone> checkZones = new ArrayList<>();

        try {
            String query = "SELECT " + TABLE_ZONES + ".*," +
                    " (SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id) AS lock_count," +
                    "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id AND " + TABLE_LOCKS + ".action_type > 0) AS task_count " +
                    "FROM " + TABLE_ZONES;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            query = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = 0";
            Cursor cursor1 = db.rawQuery(query, null);
            // Example: four locks with zone_id 0, one of them with action_type 2, give an "Other
            // Locks" entry with lock count 4 and task count 1. When there are no such locks the
            // entry is left out, so the list size matches GetZoneCount.
            if (cursor1.getCount() > 0) {
                Zone zone = new Zone();
                zone.setId(0);
                zone.setName("Other Locks");
                zone.setLock_count(cursor1.getCount());

                query = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = 0 AND action_type > 0";
                Cursor cursor2 = db.rawQuery(query, null);

                zone.setTask_count(cursor2.getCount());
                cursor2.close();

                CheckZone checkZone = new CheckZone();
                checkZone.setZone(zone);
                checkZone.setCheck(false);

                checkZones.add(checkZone);
            }

            while (cursor.moveToNext()) {
                Zone zone = new Zone();
                zone.setId(Integer.parseInt(cursor.getString(0)));
                zone.setName(cursor.getString(1));
                zone.setLock_count(Integer.parseInt(cursor.getString(2)));
                zone.setTask_count(Integer.parseInt(cursor.getString(3)));

                CheckZone checkZone = new CheckZone();
                checkZone.setZone(zone);
                checkZone.setCheck(false);

                checkZones.add(checkZone);
            }

            cursor.close();
            cursor1.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return checkZones;
    }

    /**
     * Returns the same rows as GetCheckZoneList1 as plain Zone objects: "Other Locks" first when
     * unzoned locks exist, then the zone rows in the order SQLite returns them.
     */
    public List<Zone> GetZoneList() {
        List<Zone> zones = new ArrayList<>();

        try {
            String query = "SELECT " + TABLE_ZONES + ".*," +
                    " (SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id) AS lock_count," +
                    "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id AND " + TABLE_LOCKS + ".action_type > 0) AS task_count " +
                    "FROM " + TABLE_ZONES;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            query = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = 0";
            Cursor cursor1 = db.rawQuery(query, null);
            if (cursor1.getCount() > 0) {
                Zone zone = new Zone();
                zone.setId(0);
                zone.setName("Other Locks");
                zone.setLock_count(cursor1.getCount());

                query = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = 0 AND action_type > 0";
                Cursor cursor2 = db.rawQuery(query, null);

                zone.setTask_count(cursor2.getCount());
                cursor2.close();

                zones.add(zone);
            }

            while (cursor.moveToNext()) {
                Zone zone = new Zone();
                zone.setId(Integer.parseInt(cursor.getString(0)));
                zone.setName(cursor.getString(1));
                zone.setLock_count(Integer.parseInt(cursor.getString(2)));
                zone.setTask_count(Integer.parseInt(cursor.getString(3)));

                zones.add(zone);
            }

            cursor.close();
            cursor1.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return zones;
    }

    /**
     * lst_type picks the order of the zone rows: 1 sorts by name ascending, 2 by lock count
     * descending and 3 by task count descending. Only these three values build a query. The "Other
     * Locks" entry is added before the sorted rows, so it stays first whatever the order.
     */
    public List<Zone> GetZoneFiltreList(int lst_type) {
        List<Zone> zones = new ArrayList<>();

        try {
            String query = "";
            if (lst_type == 1)
                query = "SELECT " + TABLE_ZONES + ".*," +
                        " (SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id) AS lock_count," +
                        "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id AND " + TABLE_LOCKS + ".action_type > 0) AS task_count " +
                        "FROM " + TABLE_ZONES + " ORDER BY isim ASC";
            else if (lst_type == 2)
                query = "SELECT " + TABLE_ZONES + ".*," +
                        " (SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id) AS lock_count," +
                        "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id AND " + TABLE_LOCKS + ".action_type > 0) AS task_count " +
                        "FROM " + TABLE_ZONES + " ORDER BY lock_count DESC";
            else if (lst_type == 3)
                query = "SELECT " + TABLE_ZONES + ".*," +
                        " (SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id) AS lock_count," +
                        "(SELECT COUNT(*) FROM " + TABLE_LOCKS + " WHERE " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id AND " + TABLE_LOCKS + ".action_type > 0) AS task_count " +
                        "FROM " + TABLE_ZONES + " ORDER BY task_count DESC";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            query = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = 0";
            Cursor cursor1 = db.rawQuery(query, null);
            if (cursor1.getCount() > 0) {
                Zone zone = new Zone();
                zone.setId(0);
                zone.setName("Other Locks");
                zone.setLock_count(cursor1.getCount());

                query = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = 0 AND action_type > 0";
                Cursor cursor2 = db.rawQuery(query, null);

                zone.setTask_count(cursor2.getCount());
                cursor2.close();

                zones.add(zone);
            }

            while (cursor.moveToNext()) {
                Zone zone = new Zone();
                zone.setId(Integer.parseInt(cursor.getString(0)));
                zone.setName(cursor.getString(1));
                zone.setLock_count(Integer.parseInt(cursor.getString(2)));
                zone.setTask_count(Integer.parseInt(cursor.getString(3)));

                zones.add(zone);
            }

            cursor.close();
            cursor1.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return zones;
    }

    /**
     * Returns zone ids and names only, with both counts set to 0 and no "Other Locks" entry.
     */
    public List<Zone> GetSpinnerZoneList() {
        List<Zone> zones = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + TABLE_ZONES;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                Zone zone = new Zone();
                zone.setId(Integer.parseInt(cursor.getString(0)));
                zone.setName(cursor.getString(1));
                zone.setLock_count(0);
                zone.setTask_count(0);

                zones.add(zone);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return zones;
    }



    /**
     * Counts locks by the size of a SELECT * cursor.
     */
    public int GetLockCount() {
        int cnt;

        String countQuery = "SELECT  * FROM " + TABLE_LOCKS;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        cnt = cursor.getCount();
        cursor.close();
        db.close();

        return cnt;
    }

    /**
     * Counts the locks in one zone; zone_id 0 counts the unzoned locks.
     */
    public int GetLockCountByZoneID(int zone_id) {
        int cnt;

        String countQuery = "SELECT  * FROM " + TABLE_LOCKS + " WHERE zone_id = " + zone_id;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        cnt = cursor.getCount();
        cursor.close();
        db.close();

        return cnt;
    }

    /**
     * Reads every lock joined to its zone. Cursor indexes 0 to 8 are the Locks columns id, code,
     * description, tag_id, action_type, commands, params, zone_id and code_repeat. The zones
     * columns follow, so index 10 is the zone name isim. The LEFT JOIN keeps locks that have no
     * matching zone, and their name comes back null.
     */
    public List<Lock> GetLockList() {
        List<Lock> locks = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + TABLE_LOCKS +
                    " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                Lock lock = new Lock();
                lock.setId(Integer.parseInt(cursor.getString(0)));
                lock.setCode(Integer.parseInt(cursor.getString(1)));
                lock.setDescription(cursor.getString(2));
                lock.setTag_id(cursor.getString(3));
                lock.setAction_type(Integer.parseInt(cursor.getString(4)));
                lock.setCommands(cursor.getString(5));
                lock.setParams(cursor.getString(6));
                lock.setZone_id(Integer.parseInt(cursor.getString(7)));
                // code_repeat is written from a Java boolean through ContentValues, which stores 1
                // or 0, so only 1 reads as true.
                lock.setCode_repeat(cursor.getInt(8) == 1);

                lock.setZone_name(cursor.getString(10));
                // zone_id 0 has no zones row, so the null name from the join is replaced by the
                // group label.
                if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");

                locks.add(lock);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return locks;
    }

    /**
     * Uses the same column mapping as GetLockList but is limited to one zone by Locks.zone_id.
     * zone_id 0 returns the "Other Locks" group.
     */
    public List<Lock> GetLockListByZoneID(int zone_id) {
        List<Lock> locks = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + TABLE_LOCKS +
                    " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                    " WHERE " + TABLE_LOCKS + ".zone_id = " + zone_id;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                Lock lock = new Lock();
                lock.setId(Integer.parseInt(cursor.getString(0)));
                lock.setCode(Integer.parseInt(cursor.getString(1)));
                lock.setDescription(cursor.getString(2));
                lock.setTag_id(cursor.getString(3));
                lock.setAction_type(Integer.parseInt(cursor.getString(4)));
                lock.setCommands(cursor.getString(5));
                lock.setParams(cursor.getString(6));
                lock.setZone_id(Integer.parseInt(cursor.getString(7)));
                lock.setCode_repeat(cursor.getInt(8) == 1);

                lock.setZone_name(cursor.getString(10));
                if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");

                locks.add(lock);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return locks;
    }

    /**
     * Returns true when at least one lock has this tag_id. The tag is bound as a parameter, and
     * String.valueOf turns a null tagid into the text "null".
     */
    public boolean CheckTagID(String tagid) {
        boolean result = false;

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        String Query = "SELECT * FROM " + TABLE_LOCKS + " WHERE tag_id = ?";
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(tagid)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            db.close();

            return result;
        } else {
            cursor.close();
            db.close();

            result = true;
            return result;
        }
    }

    /**
     * Rejects a code already used in the same zone; id -1 excludes no lock, so every lock there is
     * checked. Codes only have to be unique within one zone. A new lock starts with action_type 0,
     * empty commands and params, and code_repeat false, then gets its settings row. On success the
     * JSON holds result true and the new id. A failed insert gives only result false, while a
     * duplicate also carries id -1 and a description.
     */
    public JSONObject AddLock(Lock lock) {
        JSONObject json = new JSONObject();

        if (CheckLockCode(lock.getCode(), -1, lock.getZone_id())) {
            try {
                json.put("result", false);
                json.put("id", -1);
                json.put("description", "This name has a lock already registered.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            ContentValues contentValues = new ContentValues();
            contentValues.put("code", lock.getCode());
            contentValues.put("description", lock.getDescription());
            contentValues.put("tag_id", lock.getTag_id());
            contentValues.put("action_type", 0);
            contentValues.put("commands", "");
            contentValues.put("params", "");
            contentValues.put("zone_id", lock.getZone_id());
            contentValues.put("code_repeat", false);

            long lock_id = db.insert(TABLE_LOCKS, null, contentValues);
            db.close();

            if (lock_id > -1) {
                // Runs after the lock's connection is closed and opens its own connection. The
                // insertOrThrow inside it throws on failure, and that exception leaves AddLock
                // after the Locks row is already saved.
                AddLockSettings((int)lock_id);

                try {
                    json.put("result", true);
                    json.put("id", (int)lock_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    json.put("result", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    /**
     * Creates the lock_settings row keyed by lock_id with default flags: locker, sound and closing
     * on, and the other five off. WriteSettingsByLockID and ChangeLockSettings later update this
     * row and change nothing when it is absent.
     */
    private boolean AddLockSettings(int lock_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues lock = new ContentValues();
        lock.put("lock_id", lock_id);
        lock.put("locker", 1);
        lock.put("sound", 1);
        lock.put("penalty", 0);
        lock.put("service", 0);
        lock.put("closing", 1);
        lock.put("lock_open", 0);
        lock.put("reset", 0);
        lock.put("block", 0);
        boolean result = db.insertOrThrow(TABLE_LOCK_SETTINGS, null, lock) > 0;
        db.close();

        return result;
    }

    /**
     * Deletes the Locks row only. Returns false when no lock has this id.
     */
    public boolean deleteLock(int lock_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        boolean result = db.delete(TABLE_LOCKS, "id = ?", new String[]{String.valueOf(lock_id)}) > 0;
        db.close();

        return result;
    }

    /**
     * Deletes every lock in one zone and returns true if at least one row was removed. zone_id 0
     * removes the unzoned locks. The zone row itself stays.
     */
    public boolean deleteLockByZoneID(int zone_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        boolean result = db.delete(TABLE_LOCKS, "zone_id = ?", new String[]{String.valueOf(zone_id)}) > 0;
        db.close();

        return result;
    }

    /**
     * Returns an empty Lock when no row has the tag, and the first row when more than one has it.
     * moveToFirst runs before the count check, and getCount guards the reads so an empty cursor is
     * never read.
     */
    public Lock GetLockByTagID(String tagid) {
        Lock lock = new Lock();

        String selectQuery = "SELECT * FROM " + TABLE_LOCKS +
                " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                " WHERE tag_id=?";
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(tagid)});
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            lock.setId(Integer.parseInt(cursor.getString(0)));
            lock.setCode(Integer.parseInt(cursor.getString(1)));
            lock.setDescription(cursor.getString(2));
            lock.setTag_id(cursor.getString(3));
            lock.setAction_type(Integer.parseInt(cursor.getString(4)));
            lock.setCommands(cursor.getString(5));
            lock.setParams(cursor.getString(6));
            lock.setZone_id(Integer.parseInt(cursor.getString(7)));
            lock.setCode_repeat(cursor.getInt(8) == 1);

            lock.setZone_name(cursor.getString(10));
            if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");
        }

        cursor.close();
        db.close();

        return lock;
    }

    /**
     * Uses the same column mapping as GetLockByTagID. The WHERE clause names Locks.id because
     * zones also has an id column, and a bare id would be ambiguous in the join.
     */
    public Lock GetLockByID(int id) {
        Lock lock = new Lock();

        String selectQuery = "SELECT * FROM " + TABLE_LOCKS +
                " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                " WHERE " + TABLE_LOCKS + ".id=" + id;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            lock.setId(Integer.parseInt(cursor.getString(0)));
            lock.setCode(Integer.parseInt(cursor.getString(1)));
            lock.setDescription(cursor.getString(2));
            lock.setTag_id(cursor.getString(3));
            lock.setAction_type(Integer.parseInt(cursor.getString(4)));
            lock.setCommands(cursor.getString(5));
            lock.setParams(cursor.getString(6));
            lock.setZone_id(Integer.parseInt(cursor.getString(7)));
            lock.setCode_repeat(cursor.getInt(8) == 1);

            lock.setZone_name(cursor.getString(10));
            if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");
        }

        cursor.close();
        db.close();

        return lock;
    }

    /**
     * Matches a prefix of the code as text. txt "12" becomes the pattern "12%", which matches
     * codes 12, 120 and 1205 but not 312. The text is bound as a parameter, but % and _ inside it
     * still act as LIKE wildcards. An empty txt matches every lock.
     */
    public List<Lock> GetSearchLockList(String txt) {
        List<Lock> locks = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + TABLE_LOCKS +
                    " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                    " WHERE CAST(code AS TEXT) LIKE ?";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, new String[]{txt + "%"});

            while (cursor.moveToNext()) {
                Lock lock = new Lock();
                lock.setId(Integer.parseInt(cursor.getString(0)));
                lock.setCode(Integer.parseInt(cursor.getString(1)));
                lock.setDescription(cursor.getString(2));
                lock.setTag_id(cursor.getString(3));
                lock.setAction_type(Integer.parseInt(cursor.getString(4)));
                lock.setCommands(cursor.getString(5));
                lock.setParams(cursor.getString(6));
                lock.setZone_id(Integer.parseInt(cursor.getString(7)));
                lock.setCode_repeat(cursor.getInt(8) == 1);

                lock.setZone_name(cursor.getString(10));
                if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");

                locks.add(lock);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return locks;
    }

    /**
     * Works as GetSearchLockList within one zone. The bare zone_id refers to Locks.zone_id,
     * because zones has no column of that name.
     */
    public List<Lock> GetSearchLockListByZoneID(String txt, int zone_id) {
        List<Lock> locks = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + TABLE_LOCKS +
                    " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                    " WHERE CAST(code AS TEXT) LIKE ? AND zone_id = " + zone_id;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, new String[]{txt + "%"});

            while (cursor.moveToNext()) {
                Lock lock = new Lock();
                lock.setId(Integer.parseInt(cursor.getString(0)));
                lock.setCode(Integer.parseInt(cursor.getString(1)));
                lock.setDescription(cursor.getString(2));
                lock.setTag_id(cursor.getString(3));
                lock.setAction_type(Integer.parseInt(cursor.getString(4)));
                lock.setCommands(cursor.getString(5));
                lock.setParams(cursor.getString(6));
                lock.setZone_id(Integer.parseInt(cursor.getString(7)));
                lock.setCode_repeat(cursor.getInt(8) == 1);

                lock.setZone_name(cursor.getString(10));
                if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");

                locks.add(lock);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return locks;
    }

    /**
     * lst_type 1 sorts by code. 2 sorts by zone_id, so unzoned locks (0) come first. 3 sorts by
     * action_type descending, so locks with a task set come before those with 0. Only these values
     * build a query, and the row mapping matches GetLockList.
     */
    public List<Lock> GetLockFiltreList(int lst_type) {
        List<Lock> locks = new ArrayList<>();

        try {
            String query = "";
            if (lst_type == 1)
                query = "SELECT * FROM " + TABLE_LOCKS +
                        " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                        " ORDER BY code ASC";
            else if (lst_type == 2)
                query = "SELECT * FROM " + TABLE_LOCKS +
                        " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                        " ORDER BY zone_id ASC";
            else if (lst_type == 3)
                query = "SELECT * FROM " + TABLE_LOCKS +
                        " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                        " ORDER BY action_type DESC";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                Lock lock = new Lock();
                lock.setId(Integer.parseInt(cursor.getString(0)));
                lock.setCode(Integer.parseInt(cursor.getString(1)));
                lock.setDescription(cursor.getString(2));
                lock.setTag_id(cursor.getString(3));
                lock.setAction_type(Integer.parseInt(cursor.getString(4)));
                lock.setCommands(cursor.getString(5));
                lock.setParams(cursor.getString(6));
                lock.setZone_id(Integer.parseInt(cursor.getString(7)));
                lock.setCode_repeat(cursor.getInt(8) == 1);

                lock.setZone_name(cursor.getString(10));
                if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");

                locks.add(lock);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return locks;
    }

    /**
     * Writes code, description and zone only when no other lock in the target zone already has
     * this code. The lock's own id is excluded, so it may keep its code. Example: moving lock 5
     * with code 3 into zone 2, where another lock has code 3, returns false and writes nothing.
     * The result is also false when no lock has lock_id.
     */
    public boolean UpdateLockByLockID(int zone_id, int code, String desc, int lock_id) {
        boolean result = false;
        if (!CheckLockCode(code, lock_id, zone_id)) {
            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            ContentValues lock = new ContentValues();
            lock.put("code", code);
            lock.put("description", desc);
            lock.put("zone_id", zone_id);

            result = db.update(TABLE_LOCKS, lock, "id = ?", new String[]{String.valueOf(lock_id)}) > 0;
            db.close();
        }

        return result;
    }

    /**
     * Sets code_repeat for one lock, stored as 1 or 0. Returns false when no lock has this id.
     */
    public boolean ChangePermanentByLockID(boolean check, int lock_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues lock = new ContentValues();
        lock.put("code_repeat", check);

        boolean result = db.update(TABLE_LOCKS, lock, "id = ?", new String[]{String.valueOf(lock_id)}) > 0;
        db.close();

        return result;
    }

    // Each bit of the lock's params turns one setting on or off
    public boolean WriteSettingsByLockID(int lock_id) {
        // Reads params from the stored lock and converts it with Helper.ConvertStringToInt. Each
        // check tests bit k once the lower bits have been subtracted: param_int % 2^(k+1) == 2^k
        // holds only when bit k is set and every bit below it is 0. Example: params 5 (binary 101)
        // sets locker to 1 and leaves 4. Sound fails 4 % 4 == 2 and goes to 0, penalty passes 4 %
        // 8 == 4 and goes to 1, and the remaining five flags go to 0. The method returns true on
        // every path.
        boolean result = true;

        Lock lock = GetLockByID(lock_id);
        String params = lock.getParams();

        int param_int = Helper.ConvertStringToInt(params);
        if (param_int > 0 && param_int % 2 == 1) {
            if (ChangeLockSettings("locker", 1, lock_id)) {
                // The bit is subtracted only when the update changed a row, so the tests that
                // follow rely on the lock_settings row existing.
                param_int = param_int - 1;
            }
        } else {
            ChangeLockSettings("locker", 0, lock_id);
        }

        // Example: params 6 (binary 110) turns locker off, since 6 % 2 is 0. Then 6 % 4 == 2 turns
        // sound on and leaves 4 for the penalty check.
        if (param_int > 1 && param_int % 4 == 2) {
            if (ChangeLockSettings("sound", 1, lock_id)) {
                param_int = param_int - 2;
            }
        } else {
            ChangeLockSettings("sound", 0, lock_id);
        }

        if (param_int > 3 && param_int % 8 == 4) {
            if (ChangeLockSettings("penalty", 1, lock_id)) {
                param_int = param_int - 4;
            }
        } else {
            ChangeLockSettings("penalty", 0, lock_id);
        }

        if (param_int > 7 && param_int % 16 == 8) {
            if (ChangeLockSettings("service", 1, lock_id)) {
                param_int = param_int - 8;
            }
        } else {
            ChangeLockSettings("service", 0, lock_id);
        }

        if (param_int > 15 && param_int % 32 == 16) {
            if (ChangeLockSettings("closing", 1, lock_id)) {
                param_int = param_int - 16;
            }
        } else {
            ChangeLockSettings("closing", 0, lock_id);
        }

        if (param_int > 31 && param_int % 64 == 32) {
            if (ChangeLockSettings("lock_open", 1, lock_id)) {
                param_int = param_int - 32;
            }
        } else {
            ChangeLockSettings("lock_open", 0, lock_id);
        }

        if (param_int > 63 && param_int % 128 == 64) {
            if (ChangeLockSettings("reset", 1, lock_id)) {
                param_int = param_int - 64;
            }
        } else {
            ChangeLockSettings("reset", 0, lock_id);
        }

        // Bit 7 is the highest bit read. Bits from 256 upward match no setting and are ignored.
        if (param_int > 127 && param_int % 256 == 128) {
            if (ChangeLockSettings("block", 1, lock_id)) {
                param_int = param_int - 128;
            }
        } else {
            ChangeLockSettings("block", 0, lock_id);
        }

        return result;
    }

    /**
     * Sets one lock_settings column, named by the caller, on the row with this lock_id. Returns
     * false when no such row exists. The column name is used as a ContentValues key, so it must be
     * one of the settings columns.
     */
    private boolean ChangeLockSettings(String column, int stt, int lock_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues lock_settings = new ContentValues();
        lock_settings.put(column, stt);
        boolean result = db.update(TABLE_LOCK_SETTINGS, lock_settings, "lock_id = ?", new String[]{String.valueOf(lock_id)}) > 0;
        db.close();

        return result;
    }

    /**
     * Returns true when a different lock (by id) in the same zone already has this code. All three
     * values are ints written into the SQL, and id -1 checks against every lock in the zone.
     */
    public boolean CheckLockCode(int code, int id, int zone_id) {
        String countQuery = "SELECT  * FROM " + TABLE_LOCKS + " WHERE code = " + code + " AND id != " + id + " AND zone_id = " + zone_id;

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        int cnt = cursor.getCount();
        cursor.close();
        db.close();

        return cnt > 0 ? true : false;
    }

    /**
     * Returns the code of the zone's lock with the highest id, the most recently inserted one, not
     * the largest code, or 0 when the zone has no locks. Example: codes 5 and then 2 added to a
     * zone return 2.
     */
    public int getLastCodeByZoneId(int zone_id) {
        int last_code = 0;

        String selectQuery = "SELECT * FROM " + TABLE_LOCKS + " WHERE zone_id=" + zone_id + " ORDER BY id DESC LIMIT 1";
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            last_code = Integer.parseInt(cursor.getString(1));
        }

        cursor.close();
        db.close();

        return last_code;
    }

    /**
     * Counts the locks whose action_type is above 0, the same test the zone lists use for their
     * task counts.
     */
    public int GetTaskCount() {
        int cnt;

        String countQuery = "SELECT  * FROM " + TABLE_LOCKS + " WHERE action_type > 0";
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        cnt = cursor.getCount();
        cursor.close();
        db.close();

        return cnt;
    }

    /**
     * Gives every lock in the zone the same task fields in one update. Returns false when the zone
     * has no locks. zone_id 0 covers the unzoned locks.
     */
    public boolean setTaskByZoneID(int action_type, String commands, String params, boolean code_repeat, int zone_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues lock = new ContentValues();
        lock.put("action_type", action_type);
        lock.put("commands", commands);
        lock.put("params", params);
        lock.put("code_repeat", code_repeat);

        boolean result = db.update(TABLE_LOCKS, lock, "zone_id = ?", new String[]{String.valueOf(zone_id)}) > 0;
        db.close();

        return result;
    }

    /**
     * Sets the same task fields on a single lock. Setting action_type to 0 removes the lock from
     * GetTaskList and from the task counts.
     */
    public boolean setTaskByLockID(int action_type, String commands, String params, boolean code_repeat, int lock_id) {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues lock = new ContentValues();
        lock.put("action_type", action_type);
        lock.put("commands", commands);
        lock.put("params", params);
        lock.put("code_repeat", code_repeat);

        boolean result = db.update(TABLE_LOCKS, lock, "id = ?", new String[]{String.valueOf(lock_id)}) > 0;
        db.close();

        return result;
    }

    /**
     * Returns the locks whose action_type is above 0, mapped like GetLockList except that params
     * at index 6 is not set on these objects.
     */
    public List<Lock> GetTaskList() {
        List<Lock> locks = new ArrayList<>();

        try {
            String query = "SELECT * FROM " + TABLE_LOCKS +
                    " LEFT JOIN " + TABLE_ZONES + " ON " + TABLE_LOCKS + ".zone_id = " + TABLE_ZONES + ".id" +
                    " WHERE " + TABLE_LOCKS + ".action_type > 0";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                Lock lock = new Lock();
                lock.setId(Integer.parseInt(cursor.getString(0)));
                lock.setCode(Integer.parseInt(cursor.getString(1)));
                lock.setDescription(cursor.getString(2));
                lock.setTag_id(cursor.getString(3));
                lock.setAction_type(Integer.parseInt(cursor.getString(4)));
                lock.setCommands(cursor.getString(5));
                lock.setZone_id(Integer.parseInt(cursor.getString(7)));
                lock.setCode_repeat(cursor.getInt(8) == 1);

                lock.setZone_name(cursor.getString(10));
                if (lock.getZone_id() == 0) lock.setZone_name("Other Locks");

                locks.add(lock);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return locks;
    }



    /**
     * Reads the lock's settings row by position: 0 is id and 1 is lock_id, then locker, sound,
     * penalty, service, closing, lock_open, reset and block at 2 to 9. Returns an empty
     * LockSettings when the lock has no row.
     */
    public LockSettings getLockSettingsByLockID(int lock_id) {
        LockSettings lock_settings = new LockSettings();

        String selectQuery = "SELECT * FROM " + TABLE_LOCK_SETTINGS + " WHERE lock_id=" + lock_id;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            lock_settings.setId(Integer.parseInt(cursor.getString(0)));
            lock_settings.setLock_id(Integer.parseInt(cursor.getString(1)));
            lock_settings.setLocker(Integer.parseInt(cursor.getString(2)));
            lock_settings.setSound(Integer.parseInt(cursor.getString(3)));
            lock_settings.setPenalty(Integer.parseInt(cursor.getString(4)));
            lock_settings.setService(Integer.parseInt(cursor.getString(5)));
            lock_settings.setClosing(Integer.parseInt(cursor.getString(6)));
            lock_settings.setLock_open(Integer.parseInt(cursor.getString(7)));
            lock_settings.setReset(Integer.parseInt(cursor.getString(8)));
            lock_settings.setBlock(Integer.parseInt(cursor.getString(9)));
        }

        cursor.close();
        db.close();

        return lock_settings;
    }

    /**
     * Returns the row count of log_types. updateDB uses it to seed an empty table and to decide
     * whether to add the extra row.
     */
    public int getLogTypeCount() {
        int cnt;

        String countQuery = "SELECT  * FROM " + TABLE_LOG_TYPES;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        cnt = cursor.getCount();
        cursor.close();
        db.close();

        return cnt;
    }

    /**
     * Returns the row count of logs. getLogs sizes its list with it, and AddLog uses it for the
     * 500-row cap.
     */
    public int getLogCount() {
        int cnt;

        String countQuery = "SELECT  * FROM " + TABLE_LOGS;
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(countQuery, null);

        cnt = cursor.getCount();
        cursor.close();
        db.close();

        return cnt;
    }

    /**
     * Returns the logs newest first by logs.id. Columns 0 to 3 are the logs fields (id,
     * check_backup, log_type, param), and 4 to 7 are the joined log_types fields (id, action_type,
     * text_eng, text_tr). lang "" or "en" takes the English text and "tr" the Turkish one. Any
     * other lang leaves the message empty, so the replacements below have nothing to change.
     */
    public List<EventLog> getLogs(String lang) {
        List<EventLog> logs = new ArrayList<>(getLogCount());

        try {
            String query = "SELECT * FROM " + TABLE_LOGS +
                    " LEFT JOIN " + TABLE_LOG_TYPES + " ON " + TABLE_LOGS + ".log_type = " + TABLE_LOG_TYPES + ".id" +
                    " ORDER BY " + TABLE_LOGS + ".id DESC";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                EventLog log = new EventLog();
                log.setId(Integer.parseInt(cursor.getString(0)));
                log.setCheck_backup(Integer.parseInt(cursor.getString(1)));
                log.setLog_type(Integer.parseInt(cursor.getString(2)));
                log.setParam(cursor.getString(3));
                log.setAction_type(Integer.parseInt(cursor.getString(5)));

                String msg = "";
                if (lang.equals("") || lang.equals("en")) {
                    msg = cursor.getString(6);
                } else if (lang.equals("tr")) {
                    msg = cursor.getString(7);
                }

                // param must be a JSON object with the keys its log type needs. A parse error or a
                // missing key throws, the catch ends the loop, and the logs read so far are
                // returned.
                JSONObject json = new JSONObject(log.getParam());

                // Log types whose text names a zone read Zone and Date from param.
                if (log.getLog_type() == LogTypes.ADD_ZONE || log.getLog_type() == LogTypes.DELETE_ZONE || log.getLog_type() == LogTypes.DELETE_ALL_LOCKS || log.getLog_type() == LogTypes.SET_UNLOCK_COMMAND_IN_ZONE || log.getLog_type() == LogTypes.SET_CHANGE_LOCK_SETTINGS_COMMAND_IN_ZONE || log.getLog_type() == LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND_IN_ZONE || log.getLog_type() == LogTypes.CANCEL_TASK_IN_ZONE || log.getLog_type() == LogTypes.SET_CHANGE_MASTER_COMMAND_IN_ZONE) {
                    String zone = json.getString("Zone");
                    String date = json.getString("Date");

                    msg = msg.replace("%z", zone).replace("%d", date);
                } else if (log.getLog_type() == LogTypes.UPDATE_ZONE) {
                    String ozone = json.getString("OldZone");
                    String nzone = json.getString("NewZone");
                    String date = json.getString("Date");

                    // This branch replaces %oz and %nz; the zone-rename template contains no %z.
                    msg = msg.replace("%oz", ozone).replace("%nz", nzone).replace("%d", date);
                } else if (log.getLog_type() == LogTypes.ADD_LOCK || log.getLog_type() == LogTypes.UPDATE_LOCK || log.getLog_type() == LogTypes.DELETE_LOCK || log.getLog_type() == LogTypes.SET_UNLOCK_COMMAND || log.getLog_type() == LogTypes.SET_CHANGE_MASTER_COMMAND || log.getLog_type() == LogTypes.SET_CHANGE_USER_COMMAND || log.getLog_type() == LogTypes.SET_CHANGE_LOCK_SETTINGS_COMMAND || log.getLog_type() == LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND || log.getLog_type() == LogTypes.ADD_PERMANENT_TASK || log.getLog_type() == LogTypes.REMOVE_PERMANENT_TASK || log.getLog_type() == LogTypes.CANCEL_TASK || log.getLog_type() == LogTypes.UNLOCKED || log.getLog_type() == LogTypes.CHANGED_MASTER_PASSWORD || log.getLog_type() == LogTypes.CHANGED_USER_PASSWORD || log.getLog_type() == LogTypes.CHANGED_LOCK_SETTINGS || log.getLog_type() == LogTypes.RESTORED_FACTORY_SETTINGS) {
                    String code = json.getString("Code");
                    String desc = json.getString("Description");
                    String date = json.getString("Date");

                    // %dsc is replaced before %d, because the other order would turn "%dsc" into
                    // the date followed by "sc". Example: "%c-%dsc named lock opened. (%d)" with
                    // Code "7", Description "Gate" and Date "T" becomes "7-Gate named lock opened.
                    // (T)".
                    msg = msg.replace("%c", code).replace("%dsc", desc).replace("%d", date);
                } else if (log.getLog_type() == LogTypes.SET_CHANGE_MASTER_COMMAND_ALL_LOCKS || log.getLog_type() == LogTypes.SET_CHANGE_USER_COMMAND_ALL_LOCKS) {
                    String date = json.getString("Date");

                    // The all-locks templates contain only %d, so only Date is read.
                    msg = msg.replace("%d", date);
                }

                log.setTxt(msg);

                logs.add(log);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return logs;
    }

    /**
     * Uses the same query and formatting as getLogs with LIMIT 1, so the loop runs at most once.
     * With no logs, the EventLog returned keeps its default values. If the row cannot be parsed,
     * it keeps the fields set before the failure.
     */
    public EventLog getLastLog(String lang) {
        EventLog log = new EventLog();

        try {
            String query = "SELECT * FROM " + TABLE_LOGS +
                    " LEFT JOIN " + TABLE_LOG_TYPES + " ON " + TABLE_LOGS + ".log_type = " + TABLE_LOG_TYPES + ".id" +
                    " ORDER BY " + TABLE_LOGS + ".id DESC LIMIT 1";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = db.rawQuery(query, null);

            while (cursor.moveToNext()) {
                log.setId(Integer.parseInt(cursor.getString(0)));
                log.setCheck_backup(Integer.parseInt(cursor.getString(1)));
                log.setLog_type(Integer.parseInt(cursor.getString(2)));
                log.setParam(cursor.getString(3));
                log.setAction_type(Integer.parseInt(cursor.getString(5)));

                String msg = "";
                if (lang.equals("") || lang.equals("en")) {
                    msg = cursor.getString(6);
                } else if (lang.equals("tr")) {
                    msg = cursor.getString(7);
                }

                JSONObject json = new JSONObject(log.getParam());

                if (log.getLog_type() == LogTypes.ADD_ZONE || log.getLog_type() == LogTypes.DELETE_ZONE || log.getLog_type() == LogTypes.DELETE_ALL_LOCKS || log.getLog_type() == LogTypes.SET_UNLOCK_COMMAND_IN_ZONE || log.getLog_type() == LogTypes.SET_CHANGE_LOCK_SETTINGS_COMMAND_IN_ZONE || log.getLog_type() == LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND_IN_ZONE || log.getLog_type() == LogTypes.CANCEL_TASK_IN_ZONE || log.getLog_type() == LogTypes.SET_CHANGE_MASTER_COMMAND_IN_ZONE) {
                    String zone = json.getString("Zone");
                    String date = json.getString("Date");

                    msg = msg.replace("%z", zone).replace("%d", date);
                } else if (log.getLog_type() == LogTypes.UPDATE_ZONE) {
                    String ozone = json.getString("OldZone");
                    String nzone = json.getString("NewZone");
                    String date = json.getString("Date");

                    msg = msg.replace("%oz", ozone).replace("%nz", nzone).replace("%d", date);
                } else if (log.getLog_type() == LogTypes.ADD_LOCK || log.getLog_type() == LogTypes.UPDATE_LOCK || log.getLog_type() == LogTypes.DELETE_LOCK || log.getLog_type() == LogTypes.SET_UNLOCK_COMMAND || log.getLog_type() == LogTypes.SET_CHANGE_MASTER_COMMAND || log.getLog_type() == LogTypes.SET_CHANGE_USER_COMMAND || log.getLog_type() == LogTypes.SET_CHANGE_LOCK_SETTINGS_COMMAND || log.getLog_type() == LogTypes.SET_LOCK_FACTORY_SETTINGS_COMMAND || log.getLog_type() == LogTypes.ADD_PERMANENT_TASK || log.getLog_type() == LogTypes.REMOVE_PERMANENT_TASK || log.getLog_type() == LogTypes.CANCEL_TASK || log.getLog_type() == LogTypes.UNLOCKED || log.getLog_type() == LogTypes.CHANGED_MASTER_PASSWORD || log.getLog_type() == LogTypes.CHANGED_USER_PASSWORD || log.getLog_type() == LogTypes.CHANGED_LOCK_SETTINGS || log.getLog_type() == LogTypes.RESTORED_FACTORY_SETTINGS) {
                    String code = json.getString("Code");
                    String desc = json.getString("Description");
                    String date = json.getString("Date");

                    msg = msg.replace("%c", code).replace("%dsc", desc).replace("%d", date);
                } else if (log.getLog_type() == LogTypes.SET_CHANGE_MASTER_COMMAND_ALL_LOCKS || log.getLog_type() == LogTypes.SET_CHANGE_USER_COMMAND_ALL_LOCKS) {
                    String date = json.getString("Date");

                    msg = msg.replace("%d", date);
                }

                log.setTxt(msg);
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }

        return log;
    }

    /**
     * Writes a log row with check_backup 0 and the given JSON text. insertOrThrow throws on
     * failure instead of returning -1, and AUTOINCREMENT ids start at 1, so id > 0 marks success.
     */
    public boolean AddLog(int log_type, String param) {
        boolean result = false;

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues log = new ContentValues();
        log.put("check_backup", 0);
        log.put("log_type", log_type);
        log.put("param", param);
        long id = db.insertOrThrow(TABLE_LOGS, null, log);
        if (id > 0) {
            result = true;
        } else {
            result = false;
        }
        db.close();

        // Keep at most 500 log entries
        if (getLogCount() > 500) {
            // Removes one row per insert, so once the table holds 500 rows every new log pushes
            // out the oldest: 500 rows plus one insert make 501, and deleteFirstLog brings the
            // count back to 500.
            deleteFirstLog();
        }

        return result;
    }

    /**
     * Deletes the row with the lowest id, which is the oldest log. Returns false on an empty
     * table.
     */
    public boolean deleteFirstLog() {
        boolean result = false;

        String query = "SELECT * FROM " + TABLE_LOGS + " ORDER BY id ASC";

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            // Takes the id from the cursor's first row, and the cursor stays open until after the
            // delete.
            if (db.delete(TABLE_LOGS, "id = ?", new String[]{String.valueOf(Integer.parseInt(cursor.getString(0)))}) > 0) {
                result = true;
            } else {
                result = false;
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * Marks every log with check_backup 0 as 1. Returns false when no log was still at 0.
     */
    public boolean setLogBackup() {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        ContentValues log = new ContentValues();
        log.put("check_backup", 1);

        boolean result = db.update(TABLE_LOGS, log, "check_backup = ?", new String[]{String.valueOf(0)}) > 0;
        db.close();

        return result;
    }
}
