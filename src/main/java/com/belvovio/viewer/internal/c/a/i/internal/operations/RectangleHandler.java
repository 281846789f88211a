/*
 * Draws an arc-style figure. The paint comes from getLayer, read as a colour when the record is
 * visible and as a converted brush slot when not. The record's style becomes a rectangle, whose x,
 * y, width and height are passed to drawArcFloat along with the record's two offsets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.OffsetElement;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class RectangleHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        OffsetElement record = (OffsetElement)op;
        TransformablePaint pen;
        // isVisible picks whether getLayer is treated as a colour value or a renderer slot.
        if (record.isVisible())
        {
            pen = new SolidBrush2(Color2.fromArgb(record.getLayer()));
        }
        else
        {
            pen = BrushConverter.convertBrush((BrushRecordRef)(renderer.isFlagSet(record.getLayer())));
        }

        // The rectangle is split into four floats. For example, x 10, y 20, width 100, height 50
        // reach the device as 10, 20, 100, 50.
        RectF rect = RectangleConverter.toRectangleStruct(record.getStyle());
        // getOffsetX and getOffsetY are passed unchanged as the last two arguments.
        renderer.getDevice().drawArcFloat(pen, rect.getX(), rect.getY(),
            rect.getWidth(), rect.getHeight(), record.getOffsetX(), record.getOffsetY());
    }
}
