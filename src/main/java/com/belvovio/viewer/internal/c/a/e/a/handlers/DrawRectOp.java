/*
 * Fills a pie slice. A brush is chosen from the margin-style value and the margin-color data
 * becomes a bounding rectangle. The rectangle's four coordinates and the record's top and bottom
 * values then go to the canvas's fillPie.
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
import com.belvovio.viewer.internal.core.common.engine.format.records.MarginRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawRectOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        MarginRecord dr = (MarginRecord) resr;

        MatrixPaint brush;
        // Flag 15 set means the margin style is a packed color. Otherwise it indexes a brush
        // object, which BrushConverter turns into a paint.
        if (dr.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(dr.getMarginStyle()));
        } else {
            ReferenceBlock refbl = (ReferenceBlock) context.getObject(dr.getMarginStyle());
            brush = BrushConverter.convertBrush(refbl);
        }

        FloatRectangle rect = RectConverter.toRect(dr.getMarginColor());
        // The rectangle is unpacked into x, y, width and height because fillPie takes them as
        // separate values. Top and bottom follow as the last two arguments, in that order.
        context.getCanvas().fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), dr.getTop(), dr.getBottom());
    }
}
