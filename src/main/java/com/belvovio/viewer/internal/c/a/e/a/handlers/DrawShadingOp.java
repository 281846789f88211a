/*
 * Fills a closed curve through a list of points. The brush comes from the weight value and the
 * points from the border-fill data. The canvas receives these together with a 0-or-1 value from
 * flag 13 and the record's thickness.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.BrushConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.MatrixPaint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.SolidBrush2;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.BorderRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawShadingOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        BorderRecord rec1 = (BorderRecord) resr;

        MatrixPaint brush;

        // When flag 15 is set, the weight holds a packed ARGB color. When it is clear, the weight
        // is the index of a brush object.
        if (rec1.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(rec1.getWeight()));
        } else {
            ReferenceBlock style = (ReferenceBlock) context.getObject(rec1.getWeight());
            brush = BrushConverter.convertBrush(style);
        }

        // Flag 13 maps to 1 and its absence to 0. This integer becomes the third argument of
        // fillClosedCurve.
        int count = (rec1.isFlag13Set()) ? 1 : 0;
        // True as the last converter argument differs from the polygon handler, which passes
        // false.
        FloatPoint[] pp = PointConverter.toPoints(rec1.getBorderFill(), rec1.isFlag11Set(), true);

        context.getCanvas().fillClosedCurve(brush, pp, count, rec1.getThickness());
    }
}
