/*
 * Handles record type 68 by calling fillPath on the graphics recorder; the metafile and type
 * arguments go unused, so the path and the fill itself are left entirely to the recorder.
 */
package com.belvovio.viewer.internal.c.a.a.c.operations;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.render.engine.metafiles.Metafile;
import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public final class FillOp extends PassiveRecordParser {
    public int getType() {
        return 68;
    }

    @Override
    public void parseRecord(EmfGraphicsRecorder graphicsRecorder, Metafile metafile, int type) throws StreamException {
        graphicsRecorder.fillPath();
    }
}
