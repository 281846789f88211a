/*
 * Builds a rectangle from two corner points given in either order, sorting each axis so the origin
 * is the smaller corner and the width and height are larger minus smaller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class NormalizedRectangle extends Command {

    public NormalizedRectangle(PointF2 point1, PointF2 point2) {
        super(4, 11);
        double x1 = point1.getX();
        double y1 = point1.getY();
        double x2 = point2.getX();
        double y2 = point2.getY();

        if (x1 > x2) {
            double tmp = x1;
            x1 = x2;
            x2 = tmp;
        }
        if (y1 > y2) {
            double tmp = y1;
            y1 = y2;
            y2 = tmp;
        }

        // For example, (5, 2) and (1, 7) give origin (1, 2), width 4 and height 5, narrowed to
        // float.
        bounds = new Rectangle2((float) x1, (float) y1, (float) (x2 - x1), (float) (y2 - y1));
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * This initializer runs before the constructor body, so its default rectangle is always
     * replaced by the computed one.
     */
    private Rectangle2 bounds = new Rectangle2();
}
