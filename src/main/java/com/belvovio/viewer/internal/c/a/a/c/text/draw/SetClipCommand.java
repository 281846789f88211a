package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TagRecord;

/**
 * Sets the document's clip mode from the record's mode value, reduced to its low eight bits.
 */
public class SetClipCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        TagRecord emf = (TagRecord) emfItem;
        // The mask limits the mode to 0..255, so a raw -2 arrives as 254.
        int graphicsState = emf.getMode() & 0xFF;
        graphicsRecorder.getDocument().setClipMode(graphicsState);
    }
}
