/*
 * Draws one rectangle shape. The paint is a solid brush built from getFontIndex read as a colour
 * when the record is visible. Otherwise it is a brush object looked up by that index and
 * converted. The rectangle comes from the record's style and is drawn with drawTextToShape.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.TextElement2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.BrushRecordRef;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class LineHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        TextElement2 record = (TextElement2)op;
        TransformablePaint pen;
        // The same int serves as a colour value or as a renderer slot, depending on isVisible.
        if (record.isVisible())
        {
            pen = new SolidBrush2(Color2.fromArgb(record.getFontIndex()));
        }
        else
        {
            // The object in that slot must be a BrushRecordRef; anything else fails the cast.
            BrushRecordRef brushRef = (BrushRecordRef)(renderer.isFlagSet(record.getFontIndex()));
            pen = BrushConverter.convertBrush(brushRef);
        }

        // The style is converted into a RectF and handed on as the single shape.
        RectF rect = RectangleConverter.toRectangleStruct(record.getStyle());
        renderer.getDevice().drawTextToShape(pen, rect);
    }
}
