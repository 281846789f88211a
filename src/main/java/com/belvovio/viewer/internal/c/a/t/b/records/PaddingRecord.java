/*
 * Binds record type 0x0062 to IntRecord, keeping its inherited parsing and rendering unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;

/**
 * The padding record.
 */
public final class PaddingRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0062;
    }
}
