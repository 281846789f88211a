package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.core.render.engine.graphics.geometry.RectangleReader;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.core.render.engine.graphics.records2.BufferRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

/**
 * Sets a rectangular clip on the document. The rectangle is decoded from getBuffer by
 * RectangleReader, and the second setClip argument is the low byte of getCode.
 */
public class SetColorRefCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        BufferRecord emf = (BufferRecord) emfItem;
        RectangleF2 srcRect = RectangleReader.readRectangle(emf.getBuffer());
        // Masking to 0..255 means a raw -1 reaches setClip as 255.
        int colorDepth = emf.getCode() & 0xFF;
        // Both values go to setClip together, so a decoded rectangle is never applied without its
        // accompanying code.
        graphicsRecorder.getDocument().setClip(srcRect, colorDepth);
    }
}
