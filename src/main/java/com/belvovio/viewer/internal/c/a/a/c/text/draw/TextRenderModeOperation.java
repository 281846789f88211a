/*
 * Sets the canvas's text rendering mode from an index record.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.IndexRecord;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Sets the current text rendering mode.
 */
public class TextRenderModeOperation implements Handler {

    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final IndexRecord rec = (IndexRecord) format;
        // The mask keeps only the low eight bits, so the mode is always 0..255; an index of 0x0103
        // becomes 3, and -2 becomes 254.
        int value = rec.getIndex() & 0xFF;
        canvas.getCanvas().setTextRenderMode(value);
    }

}
