/*
 * Adds a single short flags value to BaseRecord through a plain get/set pair.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class FlagRecord2 extends BaseRecord {
    private short flags;

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }
}
