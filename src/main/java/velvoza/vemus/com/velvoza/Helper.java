package velvoza.vemus.com.velvoza;

/**
 * Hex text helpers for the lock commands and the settings mask. All static.
 */
public class Helper {

    // One byte as two upper-case hex digits, e.g. 0x0A gives "0A" and (byte) 0xFF gives "FF"
    public static String ConvertHexByteToString2(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    // Four bytes, high byte first, so 19 gives 00 00 00 13
    public static byte[] intToByteArray(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }

    // Each byte as two hex digits, joined by single spaces, e.g. "00 00 00 13"
    public static String ConvertHexByteArrayToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0)
                sb.append(' ');
            sb.append(ConvertHexByteToString2(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Reads hex text as LockSettingsActivity.calculateParam stores it ("13" gives 19, "FF" 255).
     * Spaces are ignored, so "00 00 00 13" reads the same. Null, empty or non-hex text gives 0.
     */
    public static int ConvertStringToInt(String hex) {
        if (hex == null)
            return 0;
        String txt = hex.replace(" ", "").trim();
        if (txt.equals(""))
            return 0;
        try {
            return (int) Long.parseLong(txt, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
