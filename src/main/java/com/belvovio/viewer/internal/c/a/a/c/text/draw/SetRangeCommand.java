package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.MarginFormat;

/**
 * Sets a range on the document from the record's top and bottom values, with the clipped flag sent
 * as an int.
 */
public class SetRangeCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        MarginFormat emf = (MarginFormat) emfItem;
        boolean clipxy = emf.isClipped();
        // true becomes 1 and false becomes 0; top and bottom are passed in that order, as read.
        graphicsRecorder.getDocument().setRange(emf.getTop(), emf.getBottom(), clipxy ? 1 : 0);
    }
}
