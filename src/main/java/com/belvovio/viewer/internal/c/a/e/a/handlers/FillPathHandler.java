/*
 * Draws the record's target points with a pen converted from the style object at the status-byte
 * slot, passing both to the canvas drawGlyphs call.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.drawing.core.metafile.emfplus.records.PolyRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class FillPathHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        PolyRecord fill = (PolyRecord) ctx;
        // The mask keeps the slot between 0 and 255; a non-StyleRecord object there fails at the
        // cast.
        Pen pen = StrokeConverter.toPen((StyleRecord) renderer.getObject(fill.getStatusByte() & 0xFF));
        // hasAlternate feeds the second toPoints argument, and the third is fixed at false.
        FloatPoint[] points = PointConverter.toPoints(fill.getTarget(), fill.hasAlternate(), false);
        renderer.getCanvas().drawGlyphs(pen, points);
    }
}
