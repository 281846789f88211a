/*
 * Builds a connector shape: the rectangle outline plus a two-segment line from the origin, offset
 * by the rectangle's corner, to the middle of one vertical edge.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ConnectorPath extends PathShape3 {
    PointF2 origin = PointF2.getEmpty();

    @Override
    public PathBuilder buildPath(RectangleF2 rect, boolean singleLine, boolean doubleLine) {
        PathBuilder path = new PathBuilder();
        float xMin = this.origin.getX() + rect.getX();
        float yMin = this.origin.getY() + rect.getY();
        float xMax = 0.0F;
        float yMax = 0.0F;
        // A start left of the centre targets the left edge midpoint, otherwise the right; e.g.
        // rect x 0, width 100 and start x 30 pick x 0.
        if (xMin < rect.getX() + rect.getWidth() / 2.0F) {
            xMax = rect.getX();
            yMax = rect.getY() + rect.getHeight() / 2.0F;
        } else {
            xMax = rect.getRight();
            yMax = rect.getY() + rect.getHeight() / 2.0F;
        }
        // The bend sits halfway across at the target height, e.g. start x 30 to edge x 0 bends at
        // x 15.
        float midX = xMin + (xMax - xMin) / 2.0F;
        path.addRectangle(rect);
        path.addLine(xMin, yMin, midX, yMax);
        path.addLine(midX, yMax, xMax, yMax);
        return path;
    }
}
