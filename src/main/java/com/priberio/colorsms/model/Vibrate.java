/*
 * Vibration option: a status string fixed at construction, plus a selection flag that starts false
 * and can be toggled.
 */
package com.priberio.colorsms.model;

public class Vibrate {
    private String status ;
    private boolean isCheck = false;

    public Vibrate(String v){
        this.status = v;
    }

    public String getStatus() {
        return status;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
