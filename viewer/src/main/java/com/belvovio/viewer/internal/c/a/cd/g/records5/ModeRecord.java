/*
 * Adds a short mode with a plain get/set pair, and an int size that is set through setSize.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class ModeRecord extends BaseRecord {
    private short mode;
    private int size;

    public short getMode() {
        return this.mode;
    }

    public void setMode(short value) {
        this.mode = value;
    }

    public void setSize(int value) {
        this.size = value;
    }
}
