package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

/**
 * Writes the document's current view size back through setViewSize; the record and metafile are
 * not consulted.
 */
public class ResetStateCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        // getViewSize is evaluated first, so the value written is exactly the one held at that
        // moment.
        graphicsRecorder.getDocument().setViewSize(graphicsRecorder.getDocument().getViewSize());
    }
}
