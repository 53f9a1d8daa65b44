/*
 * Plain holder for one lock's settings, each kept as an int with a getter and setter. lock_id ties
 * the record to a lock, and id is the record's own key. Nothing is checked, so any int value is
 * accepted.
 */
package velvoza.vemus.com.velvoza;

public class LockSettings {
    /**
     * The fields are package-private and start at 0, so code in this package can read or write
     * them directly without the accessors.
     */
    int id;
    int lock_id;
    int locker;
    int sound;
    int penalty;
    int closing;
    int reset;
    int block;
    int service;
    int lock_open;

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public int getLock_open() {
        return lock_open;
    }

    public void setLock_open(int lock_open) {
        this.lock_open = lock_open;
    }

    public int getClosing() {
        return closing;
    }

    public void setClosing(int closing) {
        this.closing = closing;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getPenalty() {
        return penalty;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getLocker() {
        return locker;
    }

    public void setLocker(int locker) {
        this.locker = locker;
    }

    public int getLock_id() {
        return lock_id;
    }

    public void setLock_id(int lock_id) {
        this.lock_id = lock_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
