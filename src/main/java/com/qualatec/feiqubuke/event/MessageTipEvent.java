/*
 * Wraps a single tip flag, false until setTip is called, and nothing else.
 */
package com.qualatec.feiqubuke.event;

/**
 *  消息刷新
 */

public class MessageTipEvent {

     private boolean tip;

    public boolean getTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }
}
