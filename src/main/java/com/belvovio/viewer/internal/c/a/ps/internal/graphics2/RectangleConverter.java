/*
 * Maps an integer Rectangle2 to Rect2 and a float RectangleF2 to ColorValue, copying x, y, width
 * and height in that order; neither method checks for null, so a null rectangle throws
 * NullPointerException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics2;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;

public final class RectangleConverter {
    private RectangleConverter() {
    }

    public static Rect2 convertRectangle(Rectangle2 value) {
        return new Rect2(value.getX(), value.getY(), value.getWidth(), value.getHeight());
    }

    public static ColorValue convertRectangleF(RectangleF2 value) {
        return new ColorValue(value.getX(), value.getY(), value.getWidth(), value.getHeight());
    }
}
