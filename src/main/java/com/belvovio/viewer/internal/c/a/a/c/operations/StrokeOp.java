/*
 * Handles record type 60 by calling strokePath on the graphics recorder; like SaveStateOp its
 * parseRecord is protected, and it reads nothing from the metafile or the type argument passed in.
 */
package com.belvovio.viewer.internal.c.a.a.c.operations;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.render.engine.metafiles.Metafile;
import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public final class StrokeOp extends PassiveRecordParser {
    public int getType() {
        return 60;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder graphicsRecorder, Metafile metafile, int type) throws StreamException {
        graphicsRecorder.strokePath();
    }
}
