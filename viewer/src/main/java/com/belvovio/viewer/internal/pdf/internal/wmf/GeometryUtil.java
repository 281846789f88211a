/*
 * Geometry helpers: an element-wise comparison of float arrays, and an affine transform that maps
 * one rectangle onto another.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

final class GeometryUtil {

    /**
     * The same array, or two nulls, count as equal. Elements are compared with ==, so NaN never
     * matches and 0.0 equals -0.0.
     */
    static boolean arraysEqual(float[] dashPattern, float[] dashArray) {
        if (dashPattern == dashArray) {
            return true;
        }

        if ((dashPattern == null) || (dashArray == null)) {
            return false;
        }

        if (dashPattern.length != dashArray.length) {
            return false;
        }

        for (int i = 0; i < dashPattern.length; i++) {
            if (dashPattern[i] != dashArray[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * The scale is the dest size over the base size, and the shift moves base's corner onto
     * dest's. Base (10,10,100,50) to dest (0,0,200,100) gives scale 2 and shift -20, so (10,10)
     * maps to (0,0). The int width is divided by a double, so no integer truncation occurs.
     */
    static AffineTransform computeTransform(Rectangle baseRect, Rectangle destRect) {
        double scaleX = destRect.width / baseRect.getWidth();
        double scaleY = destRect.height / baseRect.getHeight();
        return new AffineTransform(scaleX, 0.0, 0.0, scaleY, destRect.x - scaleX * baseRect.x, destRect.y - scaleY * baseRect.y);
    }
}
