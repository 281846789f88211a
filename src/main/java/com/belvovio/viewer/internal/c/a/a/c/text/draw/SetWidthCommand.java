package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.KeyRecord;

/**
 * Sets the document's width from the low eight bits of the record's key.
 */
public class SetWidthCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        KeyRecord emf = (KeyRecord) emfItem;

        // The mask keeps the width in 0..255; a raw -1 reaches setWidth as 255.
        int colorDepth = emf.getKey() & 0xFF;
        graphicsRecorder.getDocument().setWidth(colorDepth);
    }
}
