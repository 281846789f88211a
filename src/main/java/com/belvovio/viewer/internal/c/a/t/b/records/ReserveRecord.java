/*
 * Binds record type 0x0015 to IntRecord, keeping all inherited parsing and rendering as is.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;

/**
 * The reserve record.
 */
public final class ReserveRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0015;
    }
}
