/*
 * Computes where a rectangle of a given integer size sits inside a containing RectangleF for an
 * alignment code, using the differences between the two sizes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF;

public final class RectangleAligner {
    // Places a width x height rectangle inside rect; the alignment code picks the corner or the center.
    public static RectangleF align(RectangleF rect, int width, int height, int alignment) {
        // With a 100 x 50 box at (0, 0) and a 20 x 10 rectangle the differences are 80 and 40, so
        // code 2 gives (80, 40) and code 5 gives (40, 20). A rectangle larger than the box gets
        // negative differences and starts before the box's origin.
        final float xDiff = rect.getWidth() - width;
        final float yDiff = rect.getHeight() - height;
        switch (alignment) {
            case 1:
                return new RectangleF(rect.getX(), rect.getY() + yDiff, width, height);
            case 2:
                return new RectangleF(rect.getX() + xDiff, rect.getY() + yDiff, width, height);
            case 3:
                return new RectangleF(rect.getX() + xDiff, rect.getY(), width, height);
            case 5:
                return new RectangleF(centerX(rect) - width / 2.0f, centerY(rect.copy()) - height / 2.0f, width, height);
            // Codes other than 1, 2, 3 and 5, including 0 and 4, keep the box's own x and y.
            default:
                return new RectangleF(rect.getX(), rect.getY(), width, height);
        }
    }

    private static float centerX(RectangleF rect) {
        return rect.getX() + rect.getWidth() / 2.0f;
    }

    private static float centerY(RectangleF rect) {
        return rect.getY() + rect.getHeight() / 2.0f;
    }

    private RectangleAligner() {
    }
}
