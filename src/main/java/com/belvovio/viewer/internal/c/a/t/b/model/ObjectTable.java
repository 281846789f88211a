/*
 * Record holding a count and an array of Record entries, and computing the table's total size from
 * them.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class ObjectTable extends ExtendedRecord {
    private int count;
    private Record[] entries;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final Record[] getEntries() {
        return entries;
    }

    public final void setEntries(Record[] value) {
        entries = value;
    }

    public int computeSize() {
        // Starts at 8 bytes for two 4-byte fields and adds each non-null entry's size; entries of
        // 20 and 36 bytes plus a null give 64, and a null array throws NullPointerException.
        int size = 4 + 4;
        for (Record record : entries) {
            if (null != record) {
                size += record.computeSize();
            }
        }
        return size;
    }
}
