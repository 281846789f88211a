/*
 * Builds the outline of a rectangular callout with a pointed tail, plus a separate rectangle for
 * its text, from the shape's box and its first two adjustment values. computeCalloutPolygons does
 * the geometry and returns both paths in one array, with the outline first. createPath keeps the
 * text rectangle in the bounds field and returns the outline, and drawContent later draws text
 * into that field. When the tip falls inside the box, both paths are just the box; otherwise the
 * tip's direction picks one of eight cases that decide which edge the tail leaves from.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.engine.render.shapes.framework.system.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.BitmapDecoder;

class CalloutShape2 extends ElementRenderer {
    /**
     * Rectangle that drawContent passes to drawText: the element's size placed at the
     * constructor's offset, until createPath replaces it with the bounds of the text path.
     */
    private RectangleF2 bounds = new RectangleF2();

    CalloutShape2(DrawingCanvas canvas, float offsetX, float offsetY, ShapeElement element) throws Exception {
        super(canvas, offsetX, offsetY, element);

        bounds = new RectangleF2(offsetX, offsetY, element.getBounds().getWidth(), element.getBounds().getHeight());
    }

    /**
     * Gets both paths for the box it is given, keeps the second path's bounds for the later text
     * pass, and returns the first path as the outline.
     */
    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder[] paths = computeCalloutPolygons(element, bounds);
        if (paths.length > 1) {
            // The text path is built from the passed-in box, so this moves the text area from the
            // constructor's box to whatever getBounds reports for this call's box.
            this.bounds = BitmapDecoder.getBounds(paths[1]);
        }

        return paths[0];
    }

    /**
     * Returns a two-element array: index 0 is the outline (box plus tail) and index 1 is the text
     * rectangle, both new builders filled here.
     */
    static PathBuilder[] computeCalloutPolygons(ShapeElement shape, RectangleF2 bounds) {
        PathBuilder[] pathList = new PathBuilder[2];
        pathList[0] = new PathBuilder();
        PathBuilder mainPath = pathList[0];
        pathList[1] = new PathBuilder();
        PathBuilder textPath = pathList[1];

        float adj1 = 0f;
        float adj2 = 0f;
        float adj3 = 0f;
        float adj4 = 0f;
        // Outline points in drawing order: the tip, the first base point of the tail, four box
        // corners, then the second base point.
        PointF2[] points = new PointF2[7];

        // Adjustments come from the first two entries, in 1/100000 of the box size. A missing
        // list and one with fewer than two entries get the same defaults.
        if (shape.getDataLinks() != null) {
            if (shape.getDataLinks().els.size() > 1) {
                adj1 = UnitConverter.toFloat(shape.getDataLinks().els.get(0));
                adj2 = UnitConverter.toFloat(shape.getDataLinks().els.get(1));
            } else {
                // With these defaults the tip lies left of centre and below the box, which lands
                // in the 90-to-180-degree range traced below.
                adj1 = -20473f; // default adjustments
                adj2 = 61957f;
            }
        } else {
            adj1 = -20473f; // default adjustments
            adj2 = 61957f;
        }

        // a and b are the distances from the top-left corner to the tip, taken outward from the
        // centre, so the adjustment signs are dropped here and only pick the quadrant later.
        // Example, defaults on a 100 by 50 box: a = 50 + 100 * 0.20473 = 70.473, b = 25 + 50 *
        // 0.61957 = 55.9785.
        float a = bounds.getWidth() / 2f + bounds.getWidth() * Math.abs(adj1 / 100000f);
        float b = bounds.getHeight() / 2f + bounds.getHeight() * Math.abs(adj2 / 100000f);

        // the tip lies inside the bounds: plain rectangle
        if (a <= bounds.getWidth() && b <= bounds.getHeight()) {
            // Reached when neither adjustment exceeds 50000 in size; in the example b = 55.9785
            // exceeds the height 50, so the tail is drawn instead. The points array stays unused
            // here.
            mainPath.addRectangle(bounds);
            textPath.addRectangle(bounds);
            return pathList;
        } else {

            // Angle of the box diagonal from the vertical; 90 minus it is its angle from the
            // horizontal. The example gives atan(100 / 50), about 63.43.
            float boundsAngle =
                    (float) (Math.atan(bounds.getWidth() / bounds.getHeight()) * 180 / Math.PI);

            // direction of the tip in degrees
            float angle = 0;
            // atan(b / a) lies between 0 and 90 and is folded into a quadrant by the adjustment
            // signs; angles grow from right toward down, since two positive adjustments put the
            // tip right of and below the centre. Example: adj1 negative and adj2 positive give 180
            // - atan(55.9785 / 70.473), about 180 - 38.47 = 141.53.
            if (adj1 > 0 && adj2 > 0) {
                angle = (float) (Math.atan(b / a) * 180 / Math.PI);
            } else if (adj1 <= 0 && adj2 > 0) {
                angle = 180 - (float) (Math.atan(b / a) * 180 / Math.PI);
            } else if (adj1 < 0 && adj2 <= 0) {
                angle = 180 + (float) (Math.atan(b / a) * 180 / Math.PI);
            } else {
                angle = 360 - (float) (Math.atan(b / a) * 180 / Math.PI);
            }

            // The diagonal splits each quadrant in two: a tip nearer horizontal than the diagonal
            // takes its tail from the left or right edge, one nearer vertical from the top or
            // bottom edge. Where ranges share an end point the earlier branch wins; the example's
            // 141.53 lies between 90 and 153.43, the third branch.
            if (angle >= 0 && angle <= 90 - boundsAngle) {

                // callout tip
                points[0] = new PointF2(bounds.getX() + a, bounds.getY() + b);

                // right side
                points[1] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight() * 0.83f);

                // bottom-right corner
                points[2] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight());

                // bottom-left corner
                points[3] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight());

                // top-left corner
                points[4] = new PointF2(bounds.getX(), bounds
                        .getY());

                // top-right corner
                points[5] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY());

                // right side
                points[6] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight() * 0.58f);

                // The text path is the whole box, rebuilt from the top-left and bottom-right
                // corner points; each later branch does the same with its own indices.
                textPath.addRectangle(new RectangleF2(points[4].getX(),
                        points[4].getY(), points[2].getX() - points[4].getX(), points[2].getY() - points[4].getY()));
            } else if (angle >= 90 - boundsAngle && angle <= 90) {

                // callout tip
                points[0] = new PointF2(bounds.getX() + a, bounds.getY() + b);

                // bottom side
                points[1] = new PointF2(bounds.getX() + bounds.getWidth() * 0.58f,
                        bounds.getY() + bounds.getHeight());

                // bottom-left corner
                points[2] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight());

                // top-left corner
                points[3] = new PointF2(bounds.getX(), bounds.getY());

                // top-right corner
                points[4] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY());

                // bottom-right corner
                points[5] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight());

                // bottom side
                points[6] = new PointF2(bounds.getX() + bounds.getWidth() * 0.83f,
                        bounds.getY() + bounds.getHeight());

                textPath.addRectangle(new RectangleF2(points[3].getX(),
                        points[3].getY(), points[5].getX() - points[3].getX(), points[5].getY() - points[3].getY()));
            } else if (angle > 90 && angle <= 90 + boundsAngle) {

                // callout tip
                points[0] = new PointF2(bounds.getX() + bounds.getWidth() - a,
                        b + bounds.getY());

                // bottom side
                points[1] = new PointF2(0.17f * bounds.getWidth() + bounds.getX(),
                        bounds.getHeight() + bounds.getY());

                // bottom-left corner
                points[2] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());

                // top-left corner
                points[3] = new PointF2(bounds.getX(), bounds.getY());

                // top-right corner
                points[4] = new PointF2(bounds.getWidth() + bounds.getX(),
                        bounds.getY());

                // bottom-right corner
                points[5] = new PointF2(bounds.getWidth() + bounds.getX(),
                        bounds.getHeight() + bounds.getY());

                // bottom side
                points[6] = new PointF2(0.42f * bounds.getWidth() + bounds.getX(),
                        bounds.getHeight() + bounds.getY());

                // In the example the tip lands at x + 29.527, y + 55.9785, below the box, with the
                // tail base at 0.17 and 0.42 of the width, on the bottom edge's half nearer the
                // tip.
                textPath.addRectangle(new RectangleF2(points[3].getX(),
                        points[3].getY(), points[5].getX() - points[3].getX(), points[5].getY() - points[3].getY()));
            } else if (angle >= 90 + boundsAngle && angle <= 180) {

                // k is how far the tip reaches past the left edge, so x - k equals x + w - a.
                float k = a - bounds.getWidth();

                // callout tip
                points[0] = new PointF2(bounds.getX() - k, b + bounds.getY());

                // left side
                points[1] = new PointF2(bounds.getX(), bounds.getHeight() * 0.58f
                        + bounds.getY());

                // top-left corner
                points[2] = new PointF2(bounds.getX(), bounds.getY());

                // top-right corner
                points[3] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY());

                // bottom-right corner
                points[4] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight());

                // bottom-left corner
                points[5] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());

                // left side
                points[6] = new PointF2(bounds.getX(), bounds.getHeight() * 0.83f
                        + bounds.getY());

                textPath.addRectangle(new RectangleF2(points[2].getX(),
                        points[2].getY(), points[4].getX() - points[2].getX(), points[4].getY() - points[2].getY()));
            } else if (angle > 180 && angle <= 180 + (90 - boundsAngle)) {

                // Same left-edge overhang, but the tip is mirrored upward to y + h - b because
                // adj2 is not positive.
                float k = a - bounds.getWidth();

                // callout tip
                points[0] = new PointF2(bounds.getX() - k,
                        bounds.getHeight() - b + bounds.getY());

                // left side
                points[1] = new PointF2(bounds.getX(), bounds.getHeight() * 0.17f
                        + bounds.getY());

                // top-left corner
                points[2] = new PointF2(bounds.getX(), bounds.getY());

                // top-right corner
                points[3] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY());

                // bottom-right corner
                points[4] = new PointF2(bounds.getX() + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight());

                // bottom-left corner
                points[5] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());

                // left side
                points[6] = new PointF2(bounds.getX(), bounds.getHeight() * 0.42f
                        + bounds.getY());

                textPath.addRectangle(new RectangleF2(points[2].getX(),
                        points[2].getY(), points[4].getX() - points[2].getX(), points[4].getY() - points[2].getY()));
            } else if (angle >= 180 + (90 - boundsAngle) && angle <= 270) {

                // k is how far the tip rises above the top edge; the tail base takes the left half
                // of the top edge, nearer a tip left of centre.
                float k = b - bounds.getHeight();

                // callout tip
                points[0] = new PointF2(bounds.getX() + bounds.getWidth() - a,
                        bounds.getY() - k);

                // top side
                points[1] = new PointF2(0.42f * bounds.getWidth() + bounds.getX(),
                        bounds.getY());

                // top-right corner
                points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());

                // bottom-right corner
                points[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY() + bounds.getHeight());

                // bottom-left corner
                points[4] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight());

                // top-left corner
                points[5] = new PointF2(bounds.getX(), bounds.getY());

                // top side
                points[6] = new PointF2(bounds.getWidth() * 0.17f + bounds.getX(),
                        bounds.getY());

                textPath.addRectangle(new RectangleF2(points[5].getX(),
                        points[5].getY(), points[3].getX() - points[5].getX(), points[3].getY() - points[5].getY()));
            } else if (angle > 270 && angle <= 270 + boundsAngle) {

                float k = b - bounds.getHeight();

                // callout tip
                points[0] = new PointF2(bounds.getX() + a, bounds.getY() - k);

                // top side
                points[1] = new PointF2(0.83f * bounds.getWidth() + bounds.getX(),
                        bounds.getY());

                // top-right corner
                points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());

                // bottom-right corner
                points[3] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY() + bounds.getHeight());

                // bottom-left corner
                points[4] = new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight());

                // top-left corner
                points[5] = new PointF2(bounds.getX(), bounds.getY());

                // top side
                points[6] = new PointF2(0.58f * bounds.getWidth() + bounds.getX(),
                        bounds.getY());

                textPath.addRectangle(new RectangleF2(points[5].getX(),
                        points[5].getY(), points[3].getX() - points[5].getX(), points[3].getY() - points[5].getY()));
            } else if (angle >= 270 + boundsAngle && angle <= 360) {

                float k = a - bounds.getWidth();

                // callout tip
                points[0] = new PointF2(bounds.getX() + a, bounds.getY()
                        + bounds.getHeight() - b);

                // right side
                points[1] = new PointF2(bounds.getWidth() + bounds.getX(), 0.42f
                        * bounds.getHeight() + bounds.getY());

                // bottom-right corner
                points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight()
                        + bounds.getY());

                // bottom-left corner
                points[3] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());

                // top-left corner
                points[4] = new PointF2(bounds.getX(), bounds.getY());

                // top-right corner
                points[5] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());

                // right side
                points[6] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() * 0.17f + bounds.getY());

                // Tip right of and above centre: the base sits on the right edge at 0.17 and 0.42
                // of the height, its upper half.
                textPath.addRectangle(new RectangleF2(points[4].getX(),
                        points[4].getY(), points[2].getX() - points[4].getX(), points[2].getY() - points[4].getY()));
            }

            // All seven points form one polygon, then the figure is closed so the second base
            // point joins the tip.
            mainPath.addPolygon(points);
            mainPath.closeIfOpen();

            return pathList;
        }
    }

    /**
     * Uses the constructor's box unless createPath has already replaced it.
     */
    @Override
    void drawContent() throws Exception {
        super.drawText(bounds);
    }
}
