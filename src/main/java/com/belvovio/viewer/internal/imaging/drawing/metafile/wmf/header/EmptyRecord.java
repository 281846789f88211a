/*
 * Record with type 0 whose behaviour all comes from EmptyRecordBase.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header;

import com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.base.EmptyRecordBase;

public final class EmptyRecord extends EmptyRecordBase {
    @Override
    public int getRecordType() {
        return 0;
    }
}
