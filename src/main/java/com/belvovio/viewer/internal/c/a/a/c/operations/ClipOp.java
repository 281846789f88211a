/*
 * Handles record type 59 by calling applyClip on the graphics recorder; parseRecord reads neither
 * the metafile nor the type argument, so any clip state stays in the recorder.
 */
package com.belvovio.viewer.internal.c.a.a.c.operations;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.render.engine.metafiles.Metafile;
import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public class ClipOp extends PassiveRecordParser {
    public int getType() {
        return 59;
    }

    @Override
    public void parseRecord(EmfGraphicsRecorder graphicsRecorder, Metafile metafile, int type) throws StreamException {
        graphicsRecorder.applyClip();
    }
}
