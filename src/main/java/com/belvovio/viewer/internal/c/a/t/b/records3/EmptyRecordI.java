/*
 * Record 53 with no payload; reading and playback are inherited from EmptyRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

public final class EmptyRecordI extends com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.EmptyRecord {
    @Override
    public int getRecordCount() {
        return 53;
    }
}
