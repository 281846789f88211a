package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPens;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.core.render.engine.graphics.geometry.RectangleReader;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.core.render.engine.graphics.objects.StyleRecord;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.BorderLineFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

/**
 * Strokes a batch of rectangles. The pen comes from a StyleRecord in the recorder's object table,
 * the rectangles are decoded from getBorderStyle by RectangleReader, and all of them are handed to
 * the document's drawRectangles in one call.
 */
public class DrawPathCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        BorderLineFormat emf = (BorderLineFormat) emfItem;
        // Only the low eight bits select the table slot, so any index falls in 0..255.
        StyleRecord style = (StyleRecord) graphicsRecorder.getObject(emf.getLowByteOnly() & 0xFF);
        Pen pen = EmfPlusPens.convertPen(style);
        // The whole array goes to drawRectangles at once, so an empty array reaches the document
        // unchanged.
        RectangleF2[] rects = RectangleReader.readRectangles(emf.getBorderStyle());
        graphicsRecorder.getDocument().drawRectangles(pen, rects);
    }
}
