// Small working replacement of the company web service (not served by any registry): the
// accounts, users, devices, sessions and backups behind WebService1, kept in a data folder.
package org.tempuri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The data folder holds accounts.json and one file per backup under backups/. accounts.json is
 * <pre>
 * {"NextUserDeviceID": 1,
 *  "Accounts": [{"AccountID": 1001, "AccountName": "...",
 *                "Users": [{"UserID": 1, "UserName": "...", "Password": "...",
 *                           "NameSurname": "...", "AuthorityLevel": 1, "Image": "",
 *                           "Devices": [{"UserDeviceID": 1, "DeviceId": "...", ...}]}],
 *                "Backups": [{"DbID": 1, "DbDate": "dd.MM.yyyy HH:mm:ss",
 *                             "File": "backups/1001-1.txt"}]}],
 *  "Sessions": {"id": {"AccountID": 1001, "UserID": 1, "UserDeviceID": 1, "Opened": "..."}}}
 * </pre>
 * Every change is written back before the answer is given. ResultCode 0 is success, 1 a refused
 * login or bad request, 2 an unknown session.
 */
class AccountStore {
    static final String ACCOUNTS_FILE = "accounts.json";
    private static final String BACKUP_FOLDER = "backups";

    private final File dataDir;
    private final File accountsFile;
    private final SecureRandom random = new SecureRandom();
    private JSONObject root;

    AccountStore(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.accountsFile = new File(dataDir, ACCOUNTS_FILE);
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IOException("Can not create the data folder " + dataDir);
        }
        try {
            if (accountsFile.isFile()) {
                root = new JSONObject(new String(Files.readAllBytes(accountsFile.toPath()),
                        StandardCharsets.UTF_8));
            } else {
                root = demoData();
            }
            if (!root.has("Accounts")) {
                root.put("Accounts", new JSONArray());
            }
            if (!root.has("Sessions")) {
                root.put("Sessions", new JSONObject());
            }
            if (!root.has("NextUserDeviceID")) {
                root.put("NextUserDeviceID", 1);
            }
        } catch (JSONException e) {
            throw new IOException(accountsFile + " is not valid: " + e.getMessage(), e);
        }
        if (!accountsFile.isFile()) {
            save();
        }
    }

    private static JSONObject demoData() throws JSONException {
        JSONObject user = new JSONObject();
        user.put("UserID", 1);
        user.put("UserName", "demo");
        user.put("Password", "demo1234");
        user.put("NameSurname", "Demo User");
        user.put("AuthorityLevel", 1);
        user.put("Image", "");
        user.put("Devices", new JSONArray());

        JSONObject account = new JSONObject();
        account.put("AccountID", 1001);
        account.put("AccountName", "Demo Company");
        account.put("Users", new JSONArray().put(user));
        account.put("Backups", new JSONArray());

        JSONObject data = new JSONObject();
        data.put("NextUserDeviceID", 1);
        data.put("Accounts", new JSONArray().put(account));
        data.put("Sessions", new JSONObject());
        return data;
    }

    synchronized JSONObject login(JSONObject request) throws IOException, JSONException {
        Integer accId = intValue(request, "AccID");
        String userName = stringValue(request, "UserName");
        String password = stringValue(request, "Password");
        JSONObject account = accId == null ? null : findAccount(accId);
        JSONObject user = account == null || userName == null ? null
                : findUser(account, userName);
        if (user == null || password == null || password.length() == 0
                || !password.equals(user.optString("Password"))) {
            return result(1, "Incorrect account number, user name or password");
        }

        String now = now();
        JSONObject device = findOrAddDevice(user, stringValue(request, "DeviceId"));
        for (String key : new String[] {"ImeiNo", "SimSerialNo", "DeviceName", "FirebaseToken"}) {
            String value = stringValue(request, key);
            if (value != null) {
                device.put(key, value);
            }
        }
        device.put("LastLogin", now);

        String sessionId = newSessionId();
        JSONObject session = new JSONObject();
        session.put("AccountID", accId.intValue());
        session.put("UserID", user.getInt("UserID"));
        session.put("UserDeviceID", device.getInt("UserDeviceID"));
        session.put("Opened", now);
        root.getJSONObject("Sessions").put(sessionId, session);
        save();

        JSONObject backup = newestBackup(account);
        JSONObject answer = result(0, null);
        answer.put("UserID", user.getInt("UserID"));
        answer.put("SessionID", sessionId);
        answer.put("AccountName", account.optString("AccountName"));
        answer.put("AccountID", accId.intValue());
        answer.put("AuthorityLevel", user.optInt("AuthorityLevel", 1));
        answer.put("DbID", backup == null ? 0 : backup.getInt("DbID"));
        answer.put("DbDate", backup == null ? "" : backup.optString("DbDate"));
        answer.put("dbBase64", backup == null ? "" : readBackup(backup));
        answer.put("NameSurname", user.optString("NameSurname"));
        answer.put("UserImgBase64", user.optString("Image"));
        answer.put("UserDeviceID", device.getInt("UserDeviceID"));
        return answer;
    }

    synchronized JSONObject backup(JSONObject request) throws IOException, JSONException {
        JSONObject user = sessionUser(request);
        if (user == null) {
            return result(2, "Unknown session");
        }
        String data = stringValue(request, "BackupData");
        if (data == null || data.length() == 0) {
            return result(1, "BackupData is empty");
        }
        JSONObject account = findAccount(intValue(request, "AccID"));
        JSONObject newest = newestBackup(account);
        int dbId = newest == null ? 1 : newest.getInt("DbID") + 1;
        String fileName = BACKUP_FOLDER + "/" + account.getInt("AccountID") + "-" + dbId + ".txt";
        File file = new File(dataDir, fileName);
        File folder = file.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can not create " + folder);
        }
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));

        String date = now();
        JSONObject backup = new JSONObject();
        backup.put("DbID", dbId);
        backup.put("DbDate", date);
        backup.put("File", fileName);
        backup.put("UserID", user.getInt("UserID"));
        backups(account).put(backup);
        save();

        JSONObject answer = result(0, null);
        answer.put("DbID", dbId);
        answer.put("DbDate", date);
        return answer;
    }

    synchronized JSONObject uploadImage(JSONObject request) throws IOException, JSONException {
        JSONObject user = sessionUser(request);
        if (user == null) {
            return result(2, "Unknown session");
        }
        Integer changePassword = intValue(request, "ChangePassword");
        String password = stringValue(request, "Password");
        boolean newPassword = changePassword != null && changePassword.intValue() == 1;
        if (newPassword && (password == null || password.length() == 0)) {
            return result(1, "Password can not be empty");
        }
        String nameSurname = stringValue(request, "NameSurname");
        if (nameSurname != null) {
            user.put("NameSurname", nameSurname);
        }
        if (newPassword) {
            user.put("Password", password);
        }
        Integer checkImage = intValue(request, "CheckImage");
        if (checkImage != null && checkImage.intValue() == 1) {
            String image = stringValue(request, "Image");
            user.put("Image", image == null ? "" : image);
        }
        save();

        JSONObject answer = result(0, null);
        answer.put("Image", user.optString("Image"));
        return answer;
    }

    /** The user whose session the request names, when that session is of its AccID and UserID. */
    private JSONObject sessionUser(JSONObject request) throws JSONException {
        Integer accId = intValue(request, "AccID");
        Integer userId = intValue(request, "UserID");
        String sessionId = stringValue(request, "SessionID");
        if (accId == null || userId == null || sessionId == null) {
            return null;
        }
        JSONObject session = root.getJSONObject("Sessions").optJSONObject(sessionId);
        if (session == null || session.optInt("AccountID", -1) != accId.intValue()
                || session.optInt("UserID", -1) != userId.intValue()) {
            return null;
        }
        JSONObject account = findAccount(accId);
        return account == null ? null : findUser(account, userId.intValue());
    }

    private JSONObject findAccount(Integer accId) throws JSONException {
        if (accId == null) {
            return null;
        }
        JSONArray accounts = root.getJSONArray("Accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.optInt("AccountID", -1) == accId.intValue()) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject findUser(JSONObject account, String userName) throws JSONException {
        JSONArray users = account.optJSONArray("Users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (userName.equals(user.optString("UserName"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject findUser(JSONObject account, int userId) throws JSONException {
        JSONArray users = account.optJSONArray("Users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.optInt("UserID", -1) == userId) {
                return user;
            }
        }
        return null;
    }

    private JSONObject findOrAddDevice(JSONObject user, String deviceId) throws JSONException {
        String key = deviceId == null ? "" : deviceId;
        JSONArray devices = user.optJSONArray("Devices");
        if (devices == null) {
            devices = new JSONArray();
            user.put("Devices", devices);
        }
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (key.equals(device.optString("DeviceId"))) {
                return device;
            }
        }
        int number = root.getInt("NextUserDeviceID");
        root.put("NextUserDeviceID", number + 1);
        JSONObject device = new JSONObject();
        device.put("UserDeviceID", number);
        device.put("DeviceId", key);
        devices.put(device);
        return device;
    }

    private static JSONArray backups(JSONObject account) throws JSONException {
        JSONArray backups = account.optJSONArray("Backups");
        if (backups == null) {
            backups = new JSONArray();
            account.put("Backups", backups);
        }
        return backups;
    }

    private static JSONObject newestBackup(JSONObject account) throws JSONException {
        JSONArray backups = backups(account);
        JSONObject newest = null;
        for (int i = 0; i < backups.length(); i++) {
            JSONObject backup = backups.getJSONObject(i);
            if (newest == null || backup.getInt("DbID") > newest.getInt("DbID")) {
                newest = backup;
            }
        }
        return newest;
    }

    private String readBackup(JSONObject backup) throws IOException {
        File file = new File(dataDir, backup.optString("File"));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void save() throws IOException {
        String text;
        try {
            text = root.toString(2);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        File temp = new File(dataDir, ACCOUNTS_FILE + ".tmp");
        Files.write(temp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        try {
            Files.move(temp.toPath(), accountsFile.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp.toPath(), accountsFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private String newSessionId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return id.toString();
    }

    private static String now() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    private static JSONObject result(int code, String message) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("ResultCode", code);
        if (message != null) {
            answer.put("Message", message);
        }
        return answer;
    }

    /** The value as a String, or null when absent or JSON null. */
    private static String stringValue(JSONObject request, String key) {
        Object value = request.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** The value as an int (a JSON number or a numeric string), or null. */
    private static Integer intValue(JSONObject request, String key) {
        Object value = request.opt(key);
        if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            return ((Number) value).intValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) ? Integer.valueOf((int) d) : null;
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
