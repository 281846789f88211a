/*
 * A NoOpRecord subtype whose only behavior of its own is returning 28 from getRecordCount.
 */
package com.belvovio.viewer.internal.c.a.t.b.wmf;

import com.belvovio.viewer.internal.c.a.t.b.base.NoOpRecord;

public final class EmptyRecord extends NoOpRecord {

    @Override
    public int getRecordCount() {
        return 28;
    }
}
