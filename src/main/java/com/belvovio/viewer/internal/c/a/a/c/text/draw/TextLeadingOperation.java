/*
 * Sets the canvas's stroke width from a width record's masked width value.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.WidthFormat;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Sets the current stroke width.
 */
public class TextLeadingOperation implements Handler {

    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final WidthFormat rec = (WidthFormat) format;
        // The format must be a WidthFormat or the cast throws, and the masked width is passed on
        // unchanged, with no scaling in this handler.
        canvas.getCanvas().setStrokeWidth(rec.getMaskedWidth());
    }

}
