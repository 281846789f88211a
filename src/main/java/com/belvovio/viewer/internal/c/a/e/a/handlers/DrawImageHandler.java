/*
 * Draws a run of points with a pen. The pen is converted from the style object at the status-byte
 * slot and the points from the record's source. The canvas drawGlyphsAt call gets both, together
 * with the record's start index, end index and scale.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RangeScaleRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawImageHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        RangeScaleRecord stroke = (RangeScaleRecord) ctx;
        Pen pen = StrokeConverter.toPen((StyleRecord) renderer.getObject(stroke.getStatusByte() & 0xFF));
        // Both toPoints flags are fixed at false here, where the polygon, bitmap and path handlers
        // pass record flags instead.
        FloatPoint[] coords = PointConverter.toPoints(stroke.getSource(), false, false);
        renderer.getCanvas().drawGlyphsAt(pen, coords, stroke.getStartIndex(), stroke.getEndIndex(), stroke.getScale());
    }
}
