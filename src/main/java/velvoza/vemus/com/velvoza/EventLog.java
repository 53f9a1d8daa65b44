/*
 * Plain holder for one event log entry: four integer fields and two strings, each with a getter
 * and a setter that store the value unchecked.
 */
package velvoza.vemus.com.velvoza;

public class EventLog {
    /**
     * The fields have package access, so code in this package can bypass the setters. Until set,
     * the ints are 0 and the strings null.
     */
    int id, log_type, check_backup, action_type;
    String param,txt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLog_type() {
        return log_type;
    }

    public void setLog_type(int logtype) {
        this.log_type = logtype;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getCheck_backup() {
        return check_backup;
    }

    public void setCheck_backup(int check_backup) {
        this.check_backup = check_backup;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
