/*
 * Draws many rectangles with one paint. The paint is chosen by isLocked from getWidth: a colour
 * when locked, a converted brush slot when not. The fill style is converted into a RectF array,
 * which drawTextToShapes receives in a single call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BasicRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class RectanglesHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        BasicRecord record = (BasicRecord)op;
        TransformablePaint pen;
        // In this handler isLocked picks the paint source, where the sibling handlers use
        // isVisible.
        if (record.isLocked())
        {
            pen = new SolidBrush2(Color2.fromArgb(record.getWidth()));
        }
        else
        {
            // The slot's object must be a BrushRecordRef, or the cast fails.
            BrushRecordRef brushRef = (BrushRecordRef)(renderer.isFlagSet(record.getWidth()));
            pen = BrushConverter.convertBrush(brushRef);
        }
        // Every rectangle from the fill style is converted at once and drawn with the same paint.
        RectF[] rects = RectangleConverter.toRectangleStructs(record.getFillStyle());
        renderer.getDevice().drawTextToShapes(pen, rects);
    }
}
