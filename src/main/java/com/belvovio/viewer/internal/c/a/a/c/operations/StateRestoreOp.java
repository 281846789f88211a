/*
 * Handles record type 61 by calling restoreState on the graphics recorder, undoing what saveState
 * stored for type 65; the metafile and type arguments are not read, so the saved state lives in
 * the recorder.
 */
package com.belvovio.viewer.internal.c.a.a.c.operations;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.core.render.engine.metafiles.Metafile;
import com.belvovio.viewer.internal.c.a.a.c.records3.PassiveRecordParser;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

public final class StateRestoreOp extends PassiveRecordParser {
    public int getType() {
        return 61;
    }

    @Override
    public void parseRecord(EmfGraphicsRecorder graphicsRecorder, Metafile metafile, int type) throws StreamException {
        graphicsRecorder.restoreState();
    }
}
