/*
 * Turns a GradientRecord into one drawTextCurve call on the context's device. It builds a paint
 * and converts the record's stops into a float rectangle. It then passes the rectangle's x, y,
 * width and height, followed by the record's start and end values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.drawing.records.GradientRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class DrawGlyphHandler implements RecordHandler {
    
    public DrawGlyphHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        GradientRecord thisRecord = (GradientRecord) record;
        TransformedPaint brush;
        // Flag 15 decides how getSteps is read. It is either a packed ARGB color for a
        // SolidBrush2, or the key of a stored BodyRecord that BrushConverter converts into a
        // paint. A key whose object is of another type fails with a ClassCastException.
        if (thisRecord.hasFlag15()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getSteps()));
        } else {
            brush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getSteps()));
        }
        FloatRectangle rectangle = RectangleConverter.toRectangleF(thisRecord.getStops());
        // The rectangle is spread into four separate floats, and getStartX and getEndX follow them
        // in that order as the last two arguments.
        context.getDevice()
                .drawTextCurve(brush, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), thisRecord.getStartX(),
                        thisRecord.getEndX());
    }
}
