/*
 * Draws points from a PointRecord. It picks a paint from either an inline color or a stored brush
 * and turns the record's attributes into a rectangle. drawPoints then receives the rectangle's
 * four components along with the record's spacing and size.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.drawing.BrushData;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.gdi.DrawingConverter;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.PointRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class DrawPathCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        PointRecord pointRecord = (PointRecord) record;
        TransformablePaint brush;
        // When bit 15 is set, getIndex24 is read as a color value and made into a solid brush.
        // Otherwise the same value is an index into the graphics object table, and the entry there
        // must be BrushData or null, or the cast throws.
        if (pointRecord.hasBit15())
            brush = new SolidBrush2(DrawingConverter.toColor(pointRecord.getIndex24()));
        else
            brush = BrushConverter.convertBrush((BrushData) graphics.getBrush(pointRecord.getIndex24()));

        RectangleF2 rect = RectangleConverter.toRectangle(pointRecord.getAttributes());

        // The rectangle is unpacked into x, y, width and height, followed by spacing and then
        // size, matching the parameter order of drawPoints.
        graphics.getTarget().drawPoints(
                brush,
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                pointRecord.getSpacing(),
                pointRecord.getSize());
    }
}
