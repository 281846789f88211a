/*
 * Fills a polygon. The pen is converted from the style object at the status-byte slot, the
 * record's fill data is turned into points, and the canvas fillGlyphs call fills those points with
 * that pen.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.FillRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawPolygonHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        FillRecord polygon = (FillRecord) ctx;
        Pen pen = StrokeConverter.toPen((StyleRecord) renderer.getObject(polygon.getStatusByte() & 0xFF));
        // Record flags 11 and 13 go to toPoints in that order, so the point decoding follows the
        // record rather than fixed values.
        FloatPoint[] coords = PointConverter.toPoints(polygon.getFill(), polygon.isFlag11Set(), polygon.isFlag13Set());
        renderer.getCanvas().fillGlyphs(pen, coords);
    }
}
