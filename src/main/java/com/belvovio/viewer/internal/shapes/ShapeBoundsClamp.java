package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

/**
 * Extends a rectangle so that it contains a given point.
 */
final class ShapeBoundsClamp {

    /**
     * Extends the first rectangle so that it contains the point.
     *
     * @param r               The rectangle holder.
     * @param thicknessOffset The point to include.
     */
    public static void clampBounds(RectangleF2[] r, PointF2 thicknessOffset) {
        // Only r[0] is read or changed. A point that already lies inside or on an edge leaves the
        // rectangle as it is.
        clampX(r, thicknessOffset.getX());
        clampY(r, thicknessOffset.getY());
    }

    /**
     * Extends the first rectangle horizontally so that it contains the x coordinate.
     *
     * @param r          The rectangle holder.
     * @param thicknessX The x coordinate to include.
     */
    public static void clampX(RectangleF2[] r, float thicknessX) {
        if (thicknessX < r[0].getX()) {
            // The width is taken from the old right edge before x moves, so the right edge stays
            // put. Swapping the two calls would measure from the new x. Example: x 10 and width 20
            // with point 4 give x 4 and width 26.
            r[0].setWidth(r[0].getRight() - thicknessX);
            r[0].setX(thicknessX);
        } else if (thicknessX > r[0].getRight()) {
            r[0].setWidth(thicknessX - r[0].getX());
        }
    }

    /**
     * Extends the first rectangle vertically so that it contains the y coordinate.
     *
     * @param r          The rectangle holder.
     * @param thicknessY The y coordinate to include.
     */
    public static void clampY(RectangleF2[] r, float thicknessY) {
        if (thicknessY < r[0].getY()) {
            // Same order as clampX: the height is measured from the old bottom edge before y
            // moves.
            r[0].setHeight(r[0].getBottom() - thicknessY);
            r[0].setY(thicknessY);
        } else if (thicknessY > r[0].getBottom()) {
            r[0].setHeight(thicknessY - r[0].getY());
        }
    }
}
