/*
 * Draws a diamond whose four corners are the midpoints of the box's sides, and lays its text into
 * a centered half-size rectangle. createPath joins the points top, right, bottom, left and closes
 * the figure.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class DiamondBorder extends FrameElement {

    DiamondBorder(DrawingCanvas canvas, float startX, float startY, ShapeStyle8 style) {
        super(canvas, startX, startY, style);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();
        // Points are placed from startX and startY, and only the width and height of bounds are
        // used. Width 100 and height 60 give (50,0), (100,30), (50,60) and (0,30) relative to the
        // start.
        PointF2[] diamondPoints = new PointF2[]{
                new PointF2((bounds.getWidth() / 2) + startX, startY),
                new PointF2((bounds.getWidth() + startX), (bounds.getHeight() / 2) + startY),
                new PointF2((bounds.getWidth() / 2) + startX, (bounds.getHeight() + startY)),
                new PointF2(startX, (bounds.getHeight() / 2) + startY)
        };

        path.addSegment(diamondPoints[0], diamondPoints[1]);
        path.addSegment(diamondPoints[1], diamondPoints[2]);
        path.addSegment(diamondPoints[2], diamondPoints[3]);
        path.addSegment(diamondPoints[3], diamondPoints[0]);
        path.closeFigure();
        return path;
    }

    @Override
    void layoutText(RectangleF2 bounds) throws Exception {
        super.layoutText(innerRect(bounds));
    }

    /**
     * Keeps the middle half on each axis, so the inner rectangle's corners touch the diamond's
     * edges. For example, x 0 with width 100 becomes x 25 with width 50.
     */
    private RectangleF2 innerRect(RectangleF2 bounds) {
        float left = bounds.getX() + (bounds.getWidth() / 4);
        float top = bounds.getY() + (bounds.getHeight() / 4);
        return new RectangleF2(left, top, (bounds.getWidth() / 2), (bounds.getHeight() / 2));
    }
}
