/*
 * Holds a short mode, which can be read and written, and an int amount that is accepted through
 * setAmount.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class MixedValue extends BaseRecord {

    private short mode;
    private int amount;

    public short getMode() {
        return mode;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
