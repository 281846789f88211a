/*
 * Builds a closed outline of four inward-curving sides inside the given bounds and returns it as a
 * PathBuilder for the ElementRenderer base class. The code first computes an inset and uses it to
 * size an inner ellipse that has the same proportions as the bounds. For each quarter turn it then
 * joins two points on the ellipse that fills the bounds through one point on the inner ellipse, so
 * each side dips toward the centre.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.convert.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArcPolygonBuilder extends ElementRenderer {
    ArcPolygonBuilder(DrawingCanvas canvas, float offsetX, float offsetY, ShapeElement shape) throws Exception {
        super(canvas, offsetX, offsetY, shape);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float inset = 0.0F;
        // The inset comes from the first adjustment value, or 13542/100000 of the shape size by default
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().links.size() > 0) {
                // Both branches scale by the height: when width exceeds height the minimum is the
                // height, and otherwise the maximum is the height. So a height of 100 with the
                // default gives an inset of 13.542.
                if (width > height) {
                    inset = Math.min(width, height) * UnitConverter.toFloat(this.element.getDataLinks().links.get(0)) / 100000.0F;
                } else {
                    inset = Math.max(width, height) * UnitConverter.toFloat(this.element.getDataLinks().links.get(0)) / 100000.0F;
                }
            } else if (width > height) {
                inset = Math.min(width, height) * 13542.0F / 100000.0F;
            } else {
                inset = Math.max(width, height) * 13542.0F / 100000.0F;
            }
        } else if (width > height) {
            inset = Math.min(width, height) * 13542.0F / 100000.0F;
        } else {
            inset = Math.max(width, height) * 13542.0F / 100000.0F;
        }

        // This simplifies to twice the inset, so the default on a height of 100 gives an inner
        // height of 27.084.
        float innerHeight = height - 2.0F * (height / 2.0F - inset);
        // The width is scaled by the same ratio so the inner ellipse keeps the shape's
        // proportions: a width of 200 against a height of 100 gives 54.168. A zero height makes
        // this float division produce NaN or infinity instead of throwing.
        float innerWidth = innerHeight * width / height;
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[3];

        // Each quadrant: outer point, inner point at 45 degrees, next outer point
        for (int quadrant = 0; quadrant < 4; ++quadrant) {
            // The sine is negated because y grows downward, so quadrant 1 at 90 degrees lands on
            // the top centre of the bounds.
            points[0] = (new PointF2((float) (x + width / 2.0F + Math.cos(AngleMath.toRadians(quadrant * 90)) * (double) width / 2.0D), (float) (y + height / 2.0F + -Math.sin(AngleMath.toRadians(quadrant * 90)) * (double) height / 2.0D)));
            points[1] = (new PointF2((float) (x + width / 2.0F + Math.cos(AngleMath.toRadians(45 + quadrant * 90)) * (double) innerWidth / 2.0D), (float) (y + height / 2.0F + -Math.sin(AngleMath.toRadians(45 + quadrant * 90)) * (double) innerHeight / 2.0D)));
            points[2] = (new PointF2((float) (x + width / 2.0F + Math.cos(AngleMath.toRadians((quadrant + 1) * 90)) * (double) width / 2.0D), (float) (y + height / 2.0F + -Math.sin(AngleMath.toRadians((quadrant + 1) * 90)) * (double) height / 2.0D)));
            // Each quadrant adds two separate segments, and the end of one quadrant is the start
            // of the next.
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
        }

        return path;
    }
}
