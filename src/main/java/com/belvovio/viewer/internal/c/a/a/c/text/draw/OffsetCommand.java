package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.OffsetRecord;

/**
 * Shifts the document's current transform by the record's X and Y offsets, calling translate on
 * the object getTransform returns.
 */
public class OffsetCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        OffsetRecord emf = (OffsetRecord) emfItem;
        // The offsets are passed as read, with no scaling; X 5 and Y -3 translate by (5, -3).
        graphicsRecorder.getDocument().getTransform().translate(emf.getX(), emf.getY());
    }
}
