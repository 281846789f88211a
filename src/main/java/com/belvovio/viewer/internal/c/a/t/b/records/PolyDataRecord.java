/*
 * Binds record type 0x0049 to ExtendedRecord, inheriting all parsing and rendering without change.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.ExtendedRecord;

/**
 * The poly data record.
 */
public final class PolyDataRecord extends ExtendedRecord {
    @Override
    public int getRecordType() {
        return 0x0049;
    }
}
