/*
 * Strokes a set of rectangles from an image-fill record. A style object held by the context
 * becomes the pen, the record's fill data becomes a rectangle array, and both go to the canvas's
 * drawPoints call.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.ImageFillRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class ClipPathOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        ImageFillRecord irec = (ImageFillRecord) resr;
        // The status byte is masked to its low eight bits, so the index is always 0 to 255; a byte
        // of -2 selects slot 254. If that slot holds another type, the cast throws
        // ClassCastException.
        StyleRecord p0 = (StyleRecord) context.getObject(irec.getStatusByte() & 0xFF);
        Pen pen = StrokeConverter.toPen(p0);
        FloatRectangle[] rr = RectConverter.toRects(irec.getImageFill());
        context.getCanvas().drawPoints(pen, rr);
    }
}
