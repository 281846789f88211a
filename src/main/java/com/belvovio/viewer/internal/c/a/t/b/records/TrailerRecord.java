/*
 * Binds record type 0x0073 to IntRecord, keeping all inherited parsing and rendering as is.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;

/**
 * The trailer record.
 */
public final class TrailerRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0073;
    }
}
