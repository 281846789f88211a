/*
 * ExtRectRecord subtype that only fixes its type code at 73.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.ExtRectRecord;

public final class RecordCode73 extends ExtRectRecord {
    @Override
    public int getRecordType() {
        return 73;
    }
}
