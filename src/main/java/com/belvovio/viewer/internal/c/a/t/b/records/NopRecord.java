/*
 * Binds record type 0x0034 to NoOpRecord, inheriting all parsing and rendering.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.NoOpRecord;

/**
 * The No op record.
 */
public final class NopRecord extends NoOpRecord {
    @Override
    public int getRecordType() {
        return 0x0034;
    }
}
