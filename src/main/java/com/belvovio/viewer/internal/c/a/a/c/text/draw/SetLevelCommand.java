package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.ExtraFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

/**
 * Sets the document's level to one less than the record's low byte.
 */
public class SetLevelCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        ExtraFormat emf = (ExtraFormat) emfItem;
        int metadataID = emf.getLowByteValue() & 0xFF;
        // The low byte is 0..255, so the level passed is -1..254: a byte of 1 gives 0, and 0 gives
        // -1.
        graphicsRecorder.getDocument().setLevel(metadataID - 1);
    }
}
