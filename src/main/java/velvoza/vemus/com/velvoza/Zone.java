package velvoza.vemus.com.velvoza;

/**
 * Holds one zone row with the number of its locks and of those locks that hold a task. The counts
 * are filled by the DatabaseHelper readers and are not kept up to date by this class.
 */
public class Zone {
    int id, lock_count, task_count;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLock_count() {
        return lock_count;
    }

    public void setLock_count(int lock_count) {
        this.lock_count = lock_count;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }
}
