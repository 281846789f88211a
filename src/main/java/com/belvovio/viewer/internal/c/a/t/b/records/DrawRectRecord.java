/*
 * Ties record type 0x0020 to RectRecord's four-int rectangle parsing.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

/**
 * The draw rectangle record.
 */
public final class DrawRectRecord extends RectRecord {
    @Override
    public int getRecordType() {
        return 0x0020;
    }
}
