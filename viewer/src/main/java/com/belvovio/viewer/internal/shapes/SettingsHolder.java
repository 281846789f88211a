/*
 * Groups four package-visible settings defaulting to visible true, value 0, flag and changed
 * false; from outside the package only value can be read and flag written.
 */
package com.belvovio.viewer.internal.shapes;

public class SettingsHolder {
    boolean visible;
    int value;
    boolean flag;
    boolean changed;

    public SettingsHolder() {
        this.visible = true;
        this.value = 0;
        this.flag = false;
        this.changed = false;
    }

    public int getValue() {
        return this.value;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
