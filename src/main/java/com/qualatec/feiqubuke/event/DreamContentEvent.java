/*
 * Holds an id and a refresh flag with no logic; until set, the id is null and refresh is false.
 */
package com.qualatec.feiqubuke.event;

/**
 *     梦呓内容
 */

public class DreamContentEvent {
    private String id;

    private boolean refresh;

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
