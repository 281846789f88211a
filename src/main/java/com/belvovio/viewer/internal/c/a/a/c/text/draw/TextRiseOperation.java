/*
 * Sets the canvas's text rise from a count record.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.CountRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Sets the current text rise.
 */
public class TextRiseOperation implements Handler {

    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final CountRecord rec = (CountRecord) format;
        // Only the low eight bits of the count are kept, so the rise is never negative and never
        // above 255; a count of 300 becomes 44, and -1 becomes 255.
        int rise = rec.getCount() & 0xFF;
        canvas.getCanvas().setTextRise(rise);
    }

}
