/*
 * Record type 25 whose color, decoded earlier by ColorTagBase.readData, is applied as the
 * recorder's fill color.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ColorListTag extends ColorTagBase {
    public int getType() {
        return 25;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        // Uses the stored color as is; if readData never ran it is still null.
        recorder.setFillColor(this.color);
    }
}
