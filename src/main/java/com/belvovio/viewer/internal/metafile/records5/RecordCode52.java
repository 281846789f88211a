/*
 * SkippableRecord subtype that only fixes type code 52, keeping the base's reading and rendering.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;

public final class RecordCode52 extends SkippableRecord {
    @Override
    public int getRecordType() {
        return 52;
    }
}
