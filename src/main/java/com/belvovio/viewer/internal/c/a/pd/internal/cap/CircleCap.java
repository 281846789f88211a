package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * Cap drawing the round endings of the line.
 */
public class CircleCap extends ShapeBase {
    /**
     * True when the cap belongs to the stroke start. render then centres the half circle on
     * startPoint instead of centerPoint.
     */
    private boolean reversed;
    private PointF2 origin;
    private PointF2 tip;

    /**
     * Only the values 2 and 3 change the result. Any other value leaves the circle centred on
     * centerPoint.
     */
    private int segments;

    /**
     * Initializes a new instance of the <see cref="CircleCap"/> class.
     *
     * @param reversed True to apply cap at stroke start.
     * @param thickness Cap thickness.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     * @param origin Cap mover vector for first quadrant.
     * @param tip Cap mover vector for second quadrant.
     * @param segments Number of cap segments.
     */
    public CircleCap(boolean reversed, float thickness, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint,
                     PointF2 origin, PointF2 tip, int segments) {
        super(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
        this.reversed = reversed;

        this.origin = origin;
        this.tip = tip;
        this.segments = segments;
    }

    /**
     * Build cap and calculate intersection coordinates.
     */
    @Override
    public void buildCaps() {
    }

    /**
     * Change final path to add new segments to the stroke curve.
     */
    @Override
    public void applyCaps() {
    }

    /**
     * Add new segments to provided path to draw this cap.
     */
    @Override
    public void render() {
        // The reversed cap uses the origin vector negated, so its arc runs the opposite way round
        // from origin.
        if (reversed) {
            drawEllipse(startPoint.getX(), startPoint.getY(), -origin.getX(), -origin.getY());
        } else {
            // The centre moves perpendicular to tip by one tip length for 2 segments and by two
            // for 3. Example: tip (1, 0), segments 3 and centerPoint (5, 5) give the centre (5,
            // 3).
            int multiplier = 0;
            if (segments == 2) {
                multiplier = 1;
            } else if (segments == 3) {
                multiplier = 2;
            }

            drawEllipse(
                    centerPoint.getX() + multiplier * tip.getY(),
                    centerPoint.getY() - multiplier * tip.getX(),
                    tip.getX(),
                    tip.getY());
        }
    }

    /**
     * Add new segments to provided path to draw ellipse.
     *
     * @param centerOfMassX Center of ellipse for X axis.
     * @param centerOfMassY Center of ellipse for Y axis.
     * @param x Vector for curve point 1.
     * @param y Vector for curve point 2.
     */
    private void drawEllipse(float centerOfMassX, float centerOfMassY, float x, float y) {
        // This is the usual factor 4(√2 − 1)/3 for a cubic Bézier quarter circle. Each control
        // point lies KAPPA times the radius from its end point, along the tangent.
        final float KAPPA = 0.5522848f;

        // Only two quarter arcs are emitted, from c + (x, y) through c + (−y, x) to c − (x, y).
        // The result is a half circle whose radius is the length of (x, y). Example: centre (0, 0)
        // and (2, 0) run from (2, 0) through (0, 2) to (−2, 0).
        path.moveToLeft(centerOfMassX + x, centerOfMassY + y);

        path.lineToLeft(
                centerOfMassX + x,
                centerOfMassY + y);
        path.curveToLeft(
                centerOfMassX + x, centerOfMassY + y,

                centerOfMassX + x - (KAPPA * y),
                centerOfMassY + y + (KAPPA * x),

                centerOfMassX - y + (KAPPA * x),
                centerOfMassY + x + (KAPPA * y),

                centerOfMassX - y,
                centerOfMassY + x);

        path.curveToLeft(
                centerOfMassX - y,
                centerOfMassY + x,

                centerOfMassX - y - (KAPPA * x),
                centerOfMassY + x - (KAPPA * y),

                centerOfMassX - x - (KAPPA * y),
                centerOfMassY - y + (KAPPA * x),

                centerOfMassX - x,
                centerOfMassY - y);
    }
}
