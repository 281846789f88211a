/*
 * Implements RenderFactory by handing pen, brush and font creation to PenConverter, BrushConverter
 * and FontConverter, and by mapping line-join values. Exceptions and null results from the
 * converters reach the caller unchanged.
 */
package com.belvovio.viewer.internal.drawing3.internal.recording;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.drawing3.formats.metafile.DrawingResource;
import com.belvovio.viewer.internal.c.a.i.internal.pathconv.BrushConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pathconv.FontConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pathconv.PenConverter;

public class DrawingFactory implements RenderFactory {
    @Override
    public int getMinLimit() {
        return Integer.MIN_VALUE + 8;
    }

    @Override
    public int getMaxLimit() {
        return Integer.MIN_VALUE + 5;
    }

    @Override
    public int mapJoinStyle(int lineJoin) {
        // Join 1 maps to 2. Every other value, including 0 and negatives, maps to 1.
        switch (lineJoin) {
            case 1:
                return 2;

            default:
                return 1;
        }
    }

    @Override
    public DrawingResource createPen(Pen pen) {
        // Gives null for a pen that has no brush.
        return PenConverter.toPenRecord(pen);
    }

    @Override
    public DrawingResource createBrush(Translucent brush) {
        return BrushConverter.toBrushRecord(brush);
    }

    @Override
    public DrawingResource createFont(Font2 font) {
        return FontConverter.toFontRecord(font);
    }
}
