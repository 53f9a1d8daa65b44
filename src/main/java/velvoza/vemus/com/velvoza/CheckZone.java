package velvoza.vemus.com.velvoza;

/**
 * A zone with a checked flag, for the zone grids of the dialogs. CheckZoneAdapter writes the flag
 * straight into these objects, so the dialog reads its own list to learn the choice.
 */
public class CheckZone {
    Zone zone;
    boolean check;

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
