/*
 * Fills several rectangles with one brush. The stroke-style value gives the brush, and the
 * stroke-fill data converts to an array of rectangles that fillRectangles receives in a single
 * call.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.BrushConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.StrokeRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class SetDashOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        StrokeRecord table = (StrokeRecord) resr;

        MatrixPaint brush;
        // Flag 15 set: the stroke style is read as a packed ARGB color. Flag clear: it is an
        // object index, and the brush object stored there is converted.
        if (table.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(table.getStrokeStyle()));
        } else {
            ReferenceBlock style = (ReferenceBlock) context.getObject(table.getStrokeStyle());
            brush = BrushConverter.convertBrush(style);
        }

        // Every rectangle shares the brush chosen above; the array goes to the canvas exactly as
        // RectConverter produced it.
        FloatRectangle[] fr = RectConverter.toRects(table.getStrokeFill());
        context.getCanvas().fillRectangles(brush, fr);

    }
}
