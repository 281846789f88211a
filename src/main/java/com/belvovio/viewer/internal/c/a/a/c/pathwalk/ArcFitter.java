/*
 * Builds a fixed-shape cap for one of the modes 17 to 20, sized from the stroke's line width.
 * createContext seeds each FitInfo with getSweepLimit as its tolerance. Each handler reads its
 * segment from coefficients, with startX/startY as the start point and endX/endY as the current
 * point. When a segment ends at least tolerance away from the start, or the mode's offset reaches
 * tolerance, the handler finds a cut point, emits a move and line from the start (shifted by the
 * offset) to it, appends what is left of the segment, records the direction from start to cut
 * point and sets done. Otherwise only the direction is recorded and the current point advances.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.imaging.core.rendering.graphics.curves.BezierSplitter;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.imaging.core.rendering.graphics.geometry.LayoutMath;
import com.belvovio.viewer.internal.imaging.core.rendering.graphics.geometry.Line2;
import com.belvovio.viewer.internal.graphics.path.PathItem;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

/**
 * Processor for predefined end caps (segment based strokes)
 */
public class ArcFitter extends AbstractPathWalker<FitInfo> {
    /**
     * Endcap to use
     */
    private int mode;

    /**
     * Constructor
     *
     * @param metrics    the stroke width state
     * @param lineAnchor the end cap to use
     */
    public ArcFitter(StrokeWidthState metrics, int lineAnchor) {
        super(metrics);
        this.mode = lineAnchor;
    }

    /**
     * Gets the cap length at the end of a segment
     *
     * @return the cap length for the segment end
     */
    protected float getSweepLimit() {
        // Example with a line width of 2: mode 17 gives 1.45, modes 18 and 19 give 2, and mode 20
        // gives about 3.464; any other mode falls through to 0.
        switch (this.mode) {
            case 17:
                return 0.725f * metrics.getLineWidth();
            case 18:
                return metrics.getLineWidth();
            case 19:
                return metrics.getLineWidth();
            case 20:
                return (float) Math.sqrt(3.0) * metrics.getLineWidth();
        }

        return 0;
    }

    /**
     * Gets the offset towards the center of the segment from its end
     */
    protected float getOffsetLimit() {
        // Only mode 20 has a nonzero offset, half its sweep limit: with a line width of 2 that is
        // about 1.732, which stays below its 3.464 tolerance.
        switch (this.mode) {
            case 17:
            case 18:
            case 19:
                return 0;
            case 20:
                return getSweepLimit() / 2;
        }

        return 0;
    }

    @Override
    protected FitInfo createContext() {
        FitInfo info = new FitInfo();
        // The tolerance is fixed once per context; a mode outside 17 to 20 gives 0, no distance is
        // below 0, and so every handler takes the cutting branch.
        info.tolerance = getSweepLimit();
        return info;
    }

    @Override
    protected void handleLine(FitInfo info) {
        float x = info.coefficients[0];
        float y = info.coefficients[1];
        float x1 = info.endX;
        float y1 = info.endY;

        double curveLength = LayoutMath.distance(info.startX, info.startY, x, y);
        float offset = getOffsetLimit();

        // Both tests must pass to take the short branch, which records only a direction and leaves
        // done false. Mode 20 with width 2: the offset 1.732 is below 3.464, so a line ending 2
        // units from the start still takes this branch.
        if ((curveLength < info.tolerance) && (Math.abs(offset) < info.tolerance)) {
            float[] p = transformer.directionOf(info.startX, info.startY, x, y);
            info.result = new PointF2(p[0], p[1]);
        } else {
            PointF2 start = new PointF2(info.startX, info.startY);
            // closestPoint is given the tolerance, the start, the current point and the line end;
            // its result is the cut point that the cap stroke is drawn to.
            PointF2 center = closestPoint(info.tolerance, info.startX, info.startY, x1, y1, x, y);

            PointF2 curve = start;

            if (offset != 0) {
                // Only a nonzero offset moves the drawn start off the real start point; the
                // direction recorded below is still measured from the real start.
                curve = LayoutMath.offsetAlong(new Line2(start, center), start, center, offset);
            }

            if ((info.startX == x1) && (info.startY == y1)) {
                // start and end coincide, the center point is skipped
                info.path.addLast(PathItem.moveTo(curve.getX(), curve.getY()));
                info.path.addLast(PathItem.lineTo(x, y));
            } else {
                info.path.addLast(PathItem.moveTo(curve.getX(), curve.getY()));
                info.path.addLast(PathItem.lineTo(center.getX(), center.getY()));
                info.path.addLast(PathItem.lineTo(x, y));
            }

            float[] p = transformer.directionOf(info.startX, info.startY, center.getX(), center.getY());
            info.result = new PointF2(p[0], p[1]);

            info.done = true;
        }

        // The current point moves to the line end on both branches, so the next handler starts
        // from there.
        setCurrent(info, x, y);
    }

    @Override
    protected void handleQuad(FitInfo g) {
        // coefficients hold the control point and then the end point; the curve itself begins at
        // the current point endX/endY, which is why that point comes first in bisectParam,
        // quadPointAt and the split.
        float cX = g.coefficients[0];
        float cY = g.coefficients[1];
        float x1 = g.coefficients[2];
        float y1 = g.coefficients[3];

        double curveLength = LayoutMath.distance(g.startX, g.startY, x1, y1);
        float offset = getOffsetLimit();

        if ((curveLength < g.tolerance) && (Math.abs(offset) < g.tolerance)) {
            // process as a line

            float[] p = transformer.directionOf(g.startX, g.startY, x1, y1);
            g.result = new PointF2(p[0], p[1]);
        } else {
            // bend the ends, if needed

            float t = bisectParam(
                    g.tolerance, g.startX, g.startY,
                    g.endX, g.endY,
                    cX, cY, x1, y1);

            // pt is the curve point at the parameter t from bisectParam, and it becomes the cut
            // point where the cap stroke ends.
            PointF2 pt = LayoutMath.quadPointAt(t,
                    g.endX, g.endY, cX, cY, x1, y1);

            PointF2 start = new PointF2(g.startX, g.startY);
            PointF2 center = pt;
            PointF2 curve = start;

            if (offset != 0) {
                curve = LayoutMath.offsetAlong(new Line2(start, center), start, center, offset);
            }

            g.path.addLast(PathItem.moveTo(curve.getX(), curve.getY()));
            g.path.addLast(PathItem.lineTo(center.getX(), center.getY()));

            // add the remaining part of the curve
            float[] quad1 = new float[8];
            float[] quad2 = new float[8];

            BezierSplitter.split(
                    t, new float[]{g.endX, g.endY, cX, cY, x1, y1},
                    0,
                    quad1,
                    0,
                    quad2,
                    0);

            // quad2 is read as the piece from t to the end; because pt was evaluated at the same
            // t, appending its control and end points after lineTo(center) continues the path from
            // the cut point.
            cX = quad2[2];
            cY = quad2[3];
            x1 = quad2[4];
            y1 = quad2[5];

            g.path.addLast(PathItem.quadTo(cX, cY, x1, y1));

            float[] p = transformer.directionOf(g.startX, g.startY, center.getX(), center.getY());
            g.result = new PointF2(p[0], p[1]);

            g.done = true;
        }

        // On the cutting branch x1 and y1 now hold the end point read back from quad2, so the
        // current point takes that value rather than the original coefficients.
        setCurrent(g, x1, y1);
    }

    @Override
    protected void handleCubic(FitInfo g) {
        float cX1 = g.coefficients[0];
        float cY1 = g.coefficients[1];
        float cX2 = g.coefficients[2];
        float cY2 = g.coefficients[3];
        float x1 = g.coefficients[4];
        float y1 = g.coefficients[5];

        double curveLength = LayoutMath.distance(g.startX, g.startY, x1, y1);
        float offset = getOffsetLimit();

        if ((curveLength < g.tolerance) && (Math.abs(offset) < g.tolerance)) {
            // process as a line

            float[] p = transformer.directionOf(g.startX, g.startY, x1, y1);
            g.result = new PointF2(p[0], p[1]);
        } else {
            // bend the ends, if needed

            float t = scanParam(g.tolerance, g.startX, g.startY, g.endX, g.endY,
                    cX1, cY1, cX2, cY2, x1, y1);

            // scanParam supplies t here where the quad uses bisectParam, and cubicPointAt
            // evaluates the curve from the current point at that t to get the cut point.
            PointF2 pt = LayoutMath.cubicPointAt(t,
                    g.endX, g.endY, cX1, cY1, cX2, cY2, x1, y1);

            PointF2 start = new PointF2(g.startX, g.startY);
            PointF2 center = pt;
            PointF2 curve = start; // the start point unless an offset is applied

            if (offset != 0) {
                curve = LayoutMath.offsetAlong(new Line2(start, center), start, center, offset);
            }

            g.path.addLast(PathItem.moveTo(curve.getX(), curve.getY()));
            g.path.addLast(PathItem.lineTo(center.getX(), center.getY()));

            // add the remaining part of the curve
            float[] quad1 = new float[8];
            float[] quad2 = new float[8];

            BezierSplitter.split(
                    t, new float[]{g.endX, g.endY, cX1, cY1, cX2, cY2, x1, y1},
                    0,
                    quad1,
                    0,
                    quad2,
                    0);

            cX1 = quad2[2];
            cY1 = quad2[3];
            cX2 = quad2[4];
            cY2 = quad2[5];
            x1 = quad2[6];
            y1 = quad2[7];

            g.path.addLast(PathItem.cubicTo(cX1, cY1, cX2, cY2, x1, y1));

            float[] p = transformer.directionOf(g.startX, g.startY, center.getX(), center.getY());
            g.result = new PointF2(p[0], p[1]);

            g.done = true;
        }

        // The new current point is written straight into endX/endY rather than through setCurrent;
        // on the cutting branch it is the end point read back from quad2.
        g.endX = x1;
        g.endY = y1;
    }
}
