/*
 * Handles record type 65 by calling saveState on the graphics recorder, the counterpart of the
 * restoreState call made for type 61; parseRecord is protected here and ignores its metafile and
 * type arguments.
 */
package com.belvovio.viewer.internal.c.a.a.c.operations;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.render.engine.metafiles.Metafile;
import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public final class SaveStateOp extends PassiveRecordParser {
    public int getType() {
        return 65;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder graphicsRecorder, Metafile metafile, int type) throws StreamException {
        graphicsRecorder.saveState();
    }
}
