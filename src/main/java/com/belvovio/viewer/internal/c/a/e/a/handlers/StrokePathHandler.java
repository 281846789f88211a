/*
 * Draws the record's source points with a pen taken from the style object at the status-byte slot.
 * The canvas drawGlyphsSpaced call gets them, with the record's weight and a fixed 0 as its last
 * two arguments.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.WeightedRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class StrokePathHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        WeightedRecord stroke = (WeightedRecord) ctx;
        Pen pen = StrokeConverter.toPen((StyleRecord) renderer.getObject(stroke.getStatusByte() & 0xFF));
        // hasSmall drives the second toPoints argument and the third is fixed at true; no other
        // handler here fixes that argument at true.
        FloatPoint[] coords = PointConverter.toPoints(stroke.getSource(), stroke.hasSmall(), true);
        renderer.getCanvas().drawGlyphsSpaced(pen, coords, stroke.getWeight(), 0);
    }
}
