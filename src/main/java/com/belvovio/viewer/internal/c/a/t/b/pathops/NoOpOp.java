/*
 * Ties record type 0x0042 to NoOpRecord; parsing and rendering are inherited unchanged.
 */
package com.belvovio.viewer.internal.c.a.t.b.pathops;

import com.belvovio.viewer.internal.c.a.t.b.base.NoOpRecord;

/**
 * The no op record.
 */
public final class NoOpOp extends NoOpRecord {
    @Override
    public int getRecordType() {
        return 0x0042;
    }
}
