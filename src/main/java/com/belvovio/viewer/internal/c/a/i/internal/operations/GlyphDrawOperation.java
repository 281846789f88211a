/*
 * Draws glyphs with a pen rebuilt from a Frame held in the renderer's object table. The record's
 * object id selects the Frame, StrokeConverter turns it into a Pen, the record's point list
 * becomes a FloatPoint array, and the canvas draws with those points and the record's left, top
 * and ratio values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.StrokeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.LayoutRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Frame;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class GlyphDrawOperation implements Operation {
    @Override
    public void execute(BaseRecord record, GraphicsRenderer grafx, Metafile2 metafile2) throws FormatException2 {
        LayoutRecord o = (LayoutRecord) record;

        // Only the low eight bits of the id are used, so the table index is 0 to 255; the object
        // there must be a Frame or the cast fails.
        Frame f = (Frame) grafx.getObject(o.getObjectId() & 0xFF);
        Pen pen = StrokeConverter.convert(f);

        FloatPoint[] rules = com.belvovio.viewer.internal.core.api.imaging.internal.converters.PointArrayConverter.toPointFArrayFromList(o.getPoints(), false, false);

        grafx.getCanvas().drawGlyphs(pen, rules, o.getLeft(), o.getTop(), o.getRatio());
    }
}
