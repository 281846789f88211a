/*
 * Registers record type 28 as a NoopRecord subclass, adding nothing beyond the type number.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.NoopRecord;

public final class SetPolyFillModeRecord extends NoopRecord {

    public SetPolyFillModeRecord() {
    }

    @Override
    public int getType() {
        return 28;
    }
}
