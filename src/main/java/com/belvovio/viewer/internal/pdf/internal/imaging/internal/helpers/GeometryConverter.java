/*
 * Copies x, y, width and height field by field between the drawing rectangle types and the imaging
 * rectangle types, with no scaling or rounding beyond what the target constructors do.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.pdf.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.drawing2.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;

public final class GeometryConverter {

    public static IntRectangle toFloatRect(Rectangle2 rect2) {
        return new IntRectangle(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
    }
    
    public static FloatRectangle toDoubleRect(RectangleF2 rect2) {
        return new FloatRectangle(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
    }
    
    public static Rectangle2 toRectangle(IntRectangle rect2) {
        return new Rectangle2(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
    }

    private GeometryConverter() {
    }
}
