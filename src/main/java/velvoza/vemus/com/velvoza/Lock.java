package velvoza.vemus.com.velvoza;

/**
 * Holds one lock row. action_type is the pending task (0 none), commands its encoded command
 * text, params the settings mask as hex text, and code_repeat marks a permanent task. zone_id 0
 * means the lock is in no zone.
 */
public class Lock {
    int id, code, action_type, zone_id;
    String description, tag_id, commands, params, zone_name;
    boolean code_repeat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public void setCommands(String commands) {
        this.commands = commands;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getZone_id() {
        return zone_id;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public boolean getCode_repeat() {
        return code_repeat;
    }

    public void setCode_repeat(boolean code_repeat) {
        this.code_repeat = code_repeat;
    }
}
