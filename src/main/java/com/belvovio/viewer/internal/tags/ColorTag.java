/*
 * Record type 24, the twin of ColorListTag: it sends the color decoded by ColorTagBase.readData to
 * the recorder as the stroke color instead of the fill color.
 */
package com.belvovio.viewer.internal.tags;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.Metafile2;

public final class ColorTag extends ColorTagBase {
    public int getType() {
        return 24;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile2 metafile, int recordNumber) throws StreamException {
        recorder.setStrokeColor(this.color);
    }
}
