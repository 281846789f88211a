/*
 * Pairs an int id with one signed byte flag, both stored and returned as given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class FlagRecord extends BaseRecord {
    private int id;
    private byte flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }
}
