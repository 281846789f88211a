/*
 * Draws with a pen inside a rectangle at two angles. A style object from the context becomes the
 * pen and the record's rotation-matrix data becomes the rectangle. The canvas's fillAt receives
 * both along with the angle and the offset angle.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.c.a.e.a.converters.StrokeConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.RotationRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.StyleRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class FillPathOp implements RecordHandler {
    @Override
    public void apply(RecordHeader resr, EmfRenderContext context, Metafile2 meta) throws EmfException {
        RotationRecord rec = (RotationRecord) resr;
        // The masked status byte indexes the style slot, always 0 to 255. The object there must be
        // a StyleRecord, or the cast fails.
        StyleRecord p0 = (StyleRecord) context.getObject(rec.getStatusByte() & 0xFF);
        Pen pen = StrokeConverter.toPen(p0);
        FloatRectangle rect = RectConverter.toRect(rec.getRotationMatrix());
        context.getCanvas().fillAt(pen, rect, rec.getAngle(), rec.getOffsetAngle());
    }
}
