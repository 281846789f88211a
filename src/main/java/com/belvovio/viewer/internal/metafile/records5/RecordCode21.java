/*
 * IntRecord subtype that only fixes its type code at 21.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.IntRecord;

public final class RecordCode21 extends IntRecord {
    @Override
    public int getRecordType() {
        return 21;
    }
}
