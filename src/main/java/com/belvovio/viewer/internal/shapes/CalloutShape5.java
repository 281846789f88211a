/*
 * Builds a four-cornered outline whose top or bottom edge is a cubic Bezier curve, with
 * element.zOrder choosing which edge curves and which way it slants, and keeps text clear of that
 * curve. createPath builds the outline and drawText passes its rectangle through adjustBounds
 * before the base renderer draws it. The curved side set in createPath and the text offset set in
 * adjustBounds must agree for each zOrder value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CalloutShape5 extends ElementRenderer {
    CalloutShape5(DrawingCanvas graphics, float dpiScale, float zoom, ShapeElement element) throws Exception {
        super(graphics, dpiScale, zoom, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[4];
        switch (this.element.zOrder) {
            case 1: {
                points[0] = new PointF2(bounds.getX(), bounds.getY());
                points[1] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY());
                // With bounds (0,0,100,50), the right corner sits at y 40 and the left at 46.5.
                // The curve from (100,40) runs through controls (50,40) and (50,56.5), dipping
                // below the bounds before it reaches (0,46.5).
                points[2] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + 0.8F * bounds.getHeight());
                points[3] = new PointF2(bounds.getX(), bounds.getY() + 0.93F * bounds.getHeight());
                PointF2 control1 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 1.13F);
                PointF2 control2 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + 0.8F * bounds.getHeight());
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                // Segments go clockwise from the top-left, so the Bezier must start at points[2]
                // and end at points[3] to keep the outline continuous.
                path.addBezier(points[2], control2, control1, points[3]);
                path.addLine(points[3], points[0]);
                break;
            }
            case 2: {
                // This mirrors case 1 on the top edge: the left corner sits 7% down and the right
                // 20% down, and control1 lies 13% above the bounds, so the curve bulges over the
                // top.
                points[0] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight() * 0.07F);
                points[1] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.2F);
                points[2] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
                points[3] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight());
                PointF2 control1 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() - bounds.getHeight() * 0.13F);
                PointF2 control2 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + 0.2F * bounds.getHeight());
                path.addBezier(points[0], control1, control2, points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[0]);
                break;
            }
            case 3: {
                points[0] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight() * 0.2F);
                // This is case 2 with the corner heights swapped and the control points passed in
                // reverse order, so the slope runs the other way.
                points[1] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.07F);
                points[2] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
                points[3] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight());
                PointF2 control1 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() - bounds.getHeight() * 0.13F);
                PointF2 control2 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + 0.2F * bounds.getHeight());
                path.addBezier(points[0], control2, control1, points[1]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                path.addLine(points[3], points[0]);
                break;
            }
            case 4: {
                points[0] = new PointF2(bounds.getX(), bounds.getY());
                points[1] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY());
                points[2] = new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY() + 0.93F * bounds.getHeight());
                // This is case 1 with the corner heights swapped and the controls reversed,
                // mirroring the dip of the bottom curve.
                points[3] = new PointF2(bounds.getX(), bounds.getY() + 0.8F * bounds.getHeight());
                PointF2 control1 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 1.13F);
                PointF2 control2 = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + 0.8F * bounds.getHeight());
                path.addLine(points[0], points[1]);
                path.addLine(points[1], points[2]);
                path.addBezier(points[2], control1, control2, points[3]);
                path.addLine(points[3], points[0]);
            }
        }

        path.closeIfOpen();
        return path;
    }

    @Override
    void drawText(RectangleF2 position) throws Exception {
        // Text is drawn in the rectangle from adjustBounds, not in the one passed in.
        super.drawText(this.adjustBounds(position));
    }

    /**
     * Keeps the width and cuts the height to 80%. For zOrder 2 and 3 it also moves the top down by
     * 20%, placing text under the curved top; other values keep the top, which leaves the curved
     * bottom clear. Example: (0,0,100,50) with zOrder 2 gives (0,10,100,40).
     */
    private RectangleF2 adjustBounds(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        switch (this.element.zOrder) {
            case 2:
                y = bounds.getY() + bounds.getHeight() * 0.2F;
                break;
            case 3:
                y = bounds.getY() + bounds.getHeight() * 0.2F;
        }

        return new RectangleF2(x, y, bounds.getWidth(), bounds.getHeight() * 0.8F);
    }
}
