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
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.GradientFormat;

/**
 * Strokes an arc. A pen is converted from the StyleRecord at the masked low-byte index, and one
 * bounding rectangle is decoded from getStops. The rectangle goes to the document's drawArc
 * together with the record's start and end angles.
 */
public class DrawPolygonCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        GradientFormat emf = (GradientFormat) emfItem;
        // Masking keeps the index in 0..255; the slot must hold a StyleRecord or the cast fails.
        StyleRecord plusItem = (StyleRecord) graphicsRecorder.getObject(emf.getLowByteOnly() & 0xFF);
        Pen pen = EmfPlusPens.convertPen(plusItem);
        RectangleF2 sourceRect = RectangleReader.readRectangle(emf.getStops());
        // Both angles are passed exactly as read, with no conversion, normalising or range check
        // here.
        graphicsRecorder.getDocument().drawArc(pen, sourceRect, emf.getStartAngle(), emf.getEndAngle());
    }
}
