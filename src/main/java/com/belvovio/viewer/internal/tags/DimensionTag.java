/*
 * Record type 9 whose Dimension, decoded by DimensionTagBase.readData, sets the recorder's
 * position size and is also exposed through getSize.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.Dimension;

public final class DimensionTag extends DimensionTagBase {
    public int getType() {
        return 9;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        recorder.setPositionSize(this.size);
    }

    public Dimension getSize() {
        // Returns the stored reference, not a copy, and null until readData has run.
        return this.size;
    }
}
