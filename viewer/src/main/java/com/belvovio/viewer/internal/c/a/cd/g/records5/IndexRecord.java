/*
 * Adds a single int index to BaseRecord, read and written without checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class IndexRecord extends BaseRecord {
    private int index;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }
}
