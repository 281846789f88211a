/*
 * Converts between the imaging and geometry rectangle types by copying x, y, width and height
 * unchanged. Integer rectangles convert both ways; float rectangles only go from RectangleF2 to
 * FloatRectangle.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.core.imaging.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.IntRectangle;

public final class RectangleConverter {
    public static IntRectangle toRect(Rectangle2 r) {
        return new IntRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * PathConverter sends its RectangleF2 command values through here.
     */
    public static FloatRectangle toRectF(RectangleF2 r) {
        return new FloatRectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public static Rectangle2 toBounds(IntRectangle bounds) {
        return new Rectangle2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
}
