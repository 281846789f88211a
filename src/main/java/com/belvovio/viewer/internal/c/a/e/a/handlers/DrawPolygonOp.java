/*
 * Fills a polygon. The dash-style value yields a brush, the record's dash-fill data is turned into
 * points, and the canvas fills the shape those points outline.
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
import com.belvovio.viewer.internal.core.common.engine.format.records.DashRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.ReferenceBlock;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawPolygonOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        DashRecord args = (DashRecord) resr;

        MatrixPaint brush;
        // With flag 15 set, the dash style is itself a packed color. When the flag is clear, the
        // dash style is an object index, and the brush stored there is converted instead.
        if (args.isFlag15Set()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(args.getDashStyle()));
        } else {
            ReferenceBlock style = (ReferenceBlock) context.getObject(args.getDashStyle());
            brush = BrushConverter.convertBrush(style);
        }

        // Flag 11 is forwarded to the point converter with false as the third argument.
        // DrawShadingOp passes true in that position to the same converter.
        FloatPoint[] pp = PointConverter.toPoints(args.getDashFill(), args.isFlag11Set(), false);
        context.getCanvas().fillPolygon(brush, pp);
    }
}
