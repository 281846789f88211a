/*
 * Record type 11 whose Dimension, decoded by DimensionTagBase.readData, is passed to the recorder
 * as the origin size; unlike DimensionTag, it exposes no getter.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class SecondSizeTag extends DimensionTagBase {
    public int getType() {
        return 11;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        recorder.setOriginSize(this.size);
    }
}
