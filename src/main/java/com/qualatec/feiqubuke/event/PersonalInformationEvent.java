/*
 * Carries one refresh flag with plain accessors; a new instance reports false until setRefresh
 * runs.
 */
package com.qualatec.feiqubuke.event;

/**
 *     个人信息
 */

public class PersonalInformationEvent {
    private boolean refresh;

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
