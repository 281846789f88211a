package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.core.render.engine.graphics.records2.PageEndRecord;

/**
 * Closes the current page by calling endPage on the recorder's document; the record is cast to
 * PageEndRecord, and no value from it reaches the call.
 */
public class EndPageCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        // The cast throws ClassCastException if another record type is dispatched here.
        PageEndRecord emf = (PageEndRecord) emfItem;
        graphicsRecorder.getDocument().endPage();
    }
}
