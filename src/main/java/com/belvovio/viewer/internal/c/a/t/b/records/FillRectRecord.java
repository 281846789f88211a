/*
 * Ties record type 0x001f to RectRecord's four-int rectangle parsing.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

/**
 * The fill rectangle record.
 */
public final class FillRectRecord extends RectRecord {
    @Override
    public int getRecordType() {
        return 0x001f;
    }
}
