/*
 * Stateless geometry helpers for SVG rendering: rectangle union and bounds under a matrix, the
 * viewBox-to-viewport matrix, conversion of an elliptical arc into cubic Bezier points, and Bezier
 * evaluation and length. arcToPoints does the most work: it normalises the arc onto a unit circle
 * and picks a centre, then gets a segment count and a per-segment rotation from computeArcAngles
 * and a handle length from estimateCurveOffset. It maps every generated point back through one
 * affine matrix. No method keeps state between calls, though unionRect changes its first argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeOperators;

public class SvgGeometry {
    /**
     * Relative threshold in estimateCurveOffset: the handle length is forced to 0 when its
     * numerator is this small compared with the sine term.
     */
    private static final float EPSILON = 1e-6f;
    /**
     * Target distance between length samples in bezierLength, measured along the straight line
     * between the curve's endpoints.
     */
    private static final double LENGTH_STEP = 0.05;

    /**
     * Mutates and returns a rather than allocating; if either side is null the other is returned
     * as is, so two nulls give null.
     */
    public static SVGRect unionRect(SVGRect a, SVGRect b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        float minX = MathHelper.min(a.getX(), b.getX());
        float minY = MathHelper.min(a.getY(), b.getY());
        // Width and height must be computed before setX/setY, because they read a's original
        // origin; e.g. a=(0,0,10,10), b=(5,-5,10,10) gives minX 0, minY -5 and size 15x15.
        a.setWidth(MathHelper.max(a.getX() + a.getWidth(), b.getX() + b.getWidth()) - minX);
        a.setHeight(MathHelper.max(a.getY() + a.getHeight(), b.getY() + b.getHeight()) - minY);
        a.setX(minX);
        a.setY(minY);
        return a;
    }

    public static SVGMatrix computeViewBoxTransform(SVGRect vbox, SVGRect rect, SVGPreserveAspectRatio par) {
        // Float division does not throw, so a zero viewBox width or height gives an infinite or
        // NaN scale here.
        float scaleX = rect.getWidth() / vbox.getWidth();
        float scaleY = rect.getHeight() / vbox.getHeight();
        // align value 1 means no uniform scaling
        if ((par.getAlign() & 0xffff) != 1) {
            // Any other meetOrSlice value leaves the two axis scales independent.
            switch (par.getMeetOrSlice()) {
                case 1: // meet
                    scaleX = scaleY = MathHelper.min(scaleX, scaleY);
                    break;
                case 2: // slice
                    scaleX = scaleY = MathHelper.max(scaleX, scaleY);
                    break;
            }
        }

        // Offsets the viewport origin so the viewBox origin, after scaling, lands on the
        // rectangle's corner; the alignment switches below then add the leftover space.
        float translateX = rect.getX() - vbox.getX() * scaleX;
        float translateY = rect.getY() - vbox.getY() * scaleY;

        switch (par.getAlign()) {
            // xMid alignments
            case 3:
            case 6:
            case 9:
                // Example: viewBox 100x50 into a 200x200 rect with meet gives scale 2; xMidYMid
                // adds (200-200)/2=0 here and (200-100)/2=50 in the y switch.
                translateX += (rect.getWidth() - vbox.getWidth() * scaleX) / 2;
                break;
            // xMax alignments
            case 4:
            case 7:
            case 10:
                translateX += rect.getWidth() - vbox.getWidth() * scaleX;
                break;
        }

        switch (par.getAlign()) {
            // yMid alignments
            case 5:
            case 6:
            case 7:
                translateY += (rect.getHeight() - vbox.getHeight() * scaleY) / 2;
                break;
            // yMax alignments
            case 8:
            case 9:
            case 10:
                translateY += rect.getHeight() - vbox.getHeight() * scaleY;
                break;
        }

        return new SVGMatrix(1, 0, 0, 1, translateX, translateY).scaleNonUniform(scaleX, scaleY);
    }

    public static Rectangle2 transformRect(Rectangle2 rect, Matrix2 matrix) {
        // Only the top-left and bottom-right corners are mapped; min/max below reorders them so a
        // mirroring matrix still yields a left-top-right-bottom rectangle.
        PointF2[] points = new PointF2[]{
                rect.getLocation(),
                new PointF2(rect.getRight(), rect.getBottom())
        };
        matrix.transformPoints(points);
        return Rectangle2.fromLTRB(
                MathHelper.min(points[0].getX(), points[1].getX()),
                MathHelper.min(points[0].getY(), points[1].getY()),
                MathHelper.max(points[0].getX(), points[1].getX()),
                MathHelper.max(points[0].getY(), points[1].getY())
        );
    }

    // Approximates an elliptical arc with cubic bezier segments; status receives the segment count
    public static GenericList<PointF2> arcToPoints(float x0, float y0, float a, float b, float angle, boolean largeArcFlag, boolean sweepFlag, float x, float y, int[] status) {
        float c = 0;
        float s = 0;
        final float degToRad = 0.017453292F;
        final float epsilon = 1e-12F;

        int radiusScaled = 0;
        // -1 marks the degenerate case where the endpoints coincide, 0 marks unusable radii, and
        // otherwise computeArcAngles overwrites this with the segment count.
        status[0] = -1;
        float halfDx = (x - x0) / 2;
        float halfDy = (y - y0) / 2;
        float midPointDistanceSquared = halfDx * halfDx + halfDy * halfDy;
        // Fail if arc distance is too small.
        if (midPointDistanceSquared < epsilon) {
            return null;
        }
        float[] radiusX = new float[]{a};
        float[] radiusY = new float[]{b};
        // Short-circuits: if the x radius fails, the y radius is not checked; a negative radius
        // that passes is clamped to 0, which then fails the nonzero test below.
        boolean radiiCheck = !(checkDiscriminant(midPointDistanceSquared, epsilon, radiusX)
                && checkDiscriminant(midPointDistanceSquared, epsilon, radiusY));
        float rx = radiusX[0];
        float ry = radiusY[0];
        if (radiiCheck) {
            status[0] = 0;
            return null;
        }
        if (rx != 0 && ry != 0) {
            // Rotate the half chord into the ellipse's coordinate frame
            float theta = -angle * degToRad;
            float cosTheta = (float) MathHelper.cos(theta);
            float sinTheta = (float) MathHelper.sin(theta);
            float rotatedX = halfDx * cosTheta - halfDy * sinTheta;
            float rotatedY = halfDx * sinTheta + halfDy * cosTheta;
            // px, py are the half chord expressed in unit-circle space of the ellipse.
            float px = rotatedX / rx;
            float py = rotatedY / ry;
            float pl = px * px + py * py;
            // pl > 1 means the half chord lies outside the unit circle; scaling by sqrt(pl) puts
            // both endpoints exactly on it, with the centre at the chord midpoint.
            if (pl > 1) {
                // Radii too small to reach the end point: scale them up
                float scale = (float) MathHelper.sqrt(pl);
                rx *= scale;
                ry *= scale;
                s = 0;
                c = 0;
                radiusScaled = 1;
                px /= scale;
                py /= scale;
            } else {
                // The offset (c, s) is perpendicular to (px, py) with squared length sq*sq*pl = 1
                // - pl, so both endpoints lie at distance 1 from the centre; the flag comparison
                // picks which of the two possible centres.
                float sq = (float) MathHelper.sqrt((1 - pl) / pl);
                if (largeArcFlag != sweepFlag) {
                    c = -sq * py;
                    s = sq * px;
                } else {
                    c = sq * py;
                    s = -sq * px;
                }
            }

            // Start and end as vectors from the centre on the unit circle; they are unit length,
            // so their dot and cross products are the cosine and sine of the angle between them.
            PointF2 startPoint = new PointF2(-px - c, -py - s);
            PointF2 endPoint = new PointF2(px - c, py - s);
            // matrix
            AffineMatrix matrix = new AffineMatrix(cosTheta * rx, -sinTheta * rx, sinTheta * ry, cosTheta * ry, (x + x0) / 2, (y + y0) / 2);
            // Moves the origin from the chord midpoint to the ellipse centre by passing (c, s)
            // through the linear part; skipped when the radii were scaled, since then the centre
            // is the midpoint.
            if (radiusScaled == 0) {
                matrix.translate(matrix.getM11() * c + matrix.getM21() * s, matrix.getM12() * c + matrix.getM22() * s, 1);
            }
            float[] pCos = new float[]{0};
            float[] pSin = new float[]{0};
            computeArcAngles(startPoint.copy(), endPoint.copy(), largeArcFlag, sweepFlag, pCos, pSin, status);
            float cos = pCos[0];
            float sin = pSin[0];
            // With r = 1 this is the standard handle length for one cubic segment spanning the
            // per-segment step angle.
            float magnitude = estimateCurveOffset(cos, 1);
            if (!sweepFlag) {
                magnitude = -magnitude;
            }
            // The tangent at unit point (x, y) is (-y, x); scaling it by magnitude, whose sign
            // follows sweepFlag, gives the first control-point offset.
            float currentPSlopeX = -magnitude * (startPoint.getY());
            float currentPSlopeY = magnitude * (startPoint.getX());
            GenericList<PointF2> points = new GenericList<PointF2>();
            float nextPSlopeX, nextPSlopeY;
            // Each pass rotates startPoint by the step angle and emits two control points and an
            // end point, so the list ends with 3*status[0] points.
            for (int i = 1; i < status[0]; ++i) {
                PointF2 currentPoint = new PointF2(startPoint.getX() * cos - startPoint.getY() * sin,
                        startPoint.getX() * sin + startPoint.getY() * cos);
                nextPSlopeX = -magnitude * currentPoint.getY();
                nextPSlopeY = magnitude * currentPoint.getX();
                points.addItem(matrix.transformPoint(new PointF2(startPoint.getX() + currentPSlopeX, startPoint.getY() + currentPSlopeY)).copy());
                points.addItem(matrix.transformPoint(new PointF2(currentPoint.getX() - nextPSlopeX, currentPoint.getY() - nextPSlopeY)).copy());
                PointF2 pt = matrix.transformPoint(currentPoint.copy());
                points.addItem(pt.copy());
                // Overwrites startPoint in place, so the next segment starts where this one ended.
                currentPoint.copyTo(startPoint);
                currentPSlopeX = nextPSlopeX;
                currentPSlopeY = nextPSlopeY;
            }
            // The last segment uses the exact endPoint and appends (x, y) itself, so rounding from
            // the repeated rotations does not move the arc's final point.
            nextPSlopeX = -magnitude * (endPoint.getY());
            nextPSlopeY = magnitude * (endPoint.getX());
            points.addItem(matrix.transformPoint(new PointF2(startPoint.getX() + currentPSlopeX, startPoint.getY() + currentPSlopeY)).copy());
            points.addItem(matrix.transformPoint(new PointF2(endPoint.getX() - nextPSlopeX, endPoint.getY() - nextPSlopeY)).copy());
            points.addItem(new PointF2(x, y));
            return points;
        }
        // Reached when a radius was clamped to zero.
        status[0] = 0;
        return null;
    }

    private static boolean checkDiscriminant(float midPointDistanceSquared, float epsilon, float[] radius) {
        boolean r = radius[0] * radius[0] > midPointDistanceSquared * epsilon;
        if (r && radius[0] < 0) {
            radius[0] = 0;
        }
        return r;
    }

    /**
     * With cos = cos(step): t3 = cos²(step/2), alpha = sin²(step/2), and the result is 4(r -
     * cos(step/2)) / (3 sin(step/2)); e.g. a quarter-turn step (cos 0) gives about 0.5523, and a
     * degenerate step gives 0.
     */
    private static float estimateCurveOffset(float cos, float r) {
        float r2 = r * r;
        float t = 0;
        float t3 = (r2 + cos) / 2;
        if (t3 < 0) {
            return t;
        }
        float alpha = r2 - t3;
        if (alpha <= 0) {
            return t;
        }
        float alpha3 = (float) MathHelper.sqrt(alpha);
        float t2 = (float) MathHelper.sqrt(t3);
        float f = 4.0f * (r - t2) / 3.0f;
        if (f <= alpha3 * EPSILON) {
            t = 0;
        } else {
            t = 4.0f * (r - t2) / alpha3 / 3.0f;
        }
        return t;
    }

    private static void computeArcAngles(PointF2 u, PointF2 v, boolean largeArcFlag, boolean sweepFlag, float[] pCos, float[] pSin, int[] numSegs) {
        // Dot and cross of the two unit vectors, i.e. cosine and sine of the angle from u to v.
        pCos[0] = (u.getX() * v.getX() + u.getY() * v.getY());
        pSin[0] = (u.getX() * v.getY() - u.getY() * v.getX());
        if (pCos[0] >= 0) { // Not larger than pi/2
            if (!largeArcFlag) { // Small arc
                // A single segment needs no division, so the raw dot and cross are kept as the
                // step; e.g. u=(1,0), v=(0,1) gives one segment with cos 0, sin 1.
                numSegs[0] = 1;
                return;
            } else { // Large arc
                numSegs[0] = 4;
            }
        } else { // Larger than pi/2
            if (!largeArcFlag) { // Small arc
                numSegs[0] = 2;
            } else { // Large arc
                numSegs[0] = 3;
            }
        }
        float sweepAngle = (float) MathHelper.atan2(pSin[0], pCos[0]);
        // Shifts the atan2 result so its sign matches the sweep direction before it is split into
        // equal steps.
        if (sweepFlag) {
            if (sweepAngle < 0) {
                sweepAngle += 6.2831855F;
            }
        } else {
            if (sweepAngle > 0) {
                sweepAngle -= 6.2831855F;
            }
        }
        sweepAngle /= numSegs[0];
        pCos[0] = (float) MathHelper.cos(sweepAngle);
        pSin[0] = (float) MathHelper.sin(sweepAngle);
    }

    public static boolean pointsEqual(PointF2 p1, PointF2 p2) {
        // Each axis may differ by up to 0.001 inclusive.
        return MathHelper.abs(p1.getX() - p2.getX()) <= 0.001F
                && MathHelper.abs(p1.getY() - p2.getY()) <= 0.001F;
    }

    public static PointF2 reflectPoint(PointF2 point, PointF2 reflectOver) {
        // Mirrors point through reflectOver; e.g. (1,2) over (3,3) gives (5,4).
        return new PointF2(reflectOver.getX() + (reflectOver.getX() - point.getX()),
                reflectOver.getY() + (reflectOver.getY() - point.getY()));
    }

    public static double distance(double x0, double y0, double x1, double y1) {
        return MathHelper.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
    }

    public static double pointDistance(PointF2 p1, PointF2 p2) {
        return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public static double cubicBezierValue(double p0, double p1, double p2, double p3, double t) {
        // Power-basis form of the cubic Bezier; t=0 gives p0 and t=1 sums to p3.
        double cx1 = 3 * p1 - 3 * p0;
        double cx2 = 3 * p2 - 6 * p1 + 3 * p0;
        double cx3 = p3 - 3 * p2 + 3 * p1 - p0;
        return cx3 * MathHelper.pow(t, 3.0) + cx2 * MathHelper.pow(t, 2.0) + cx1 * t + p0;
    }

    public static double bezierLength(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        // Chooses the t step so that step times chord length is LENGTH_STEP; e.g. chord 1 gives 20
        // samples. When the endpoints coincide the step is infinite, the loop test is false and
        // the result is 0.
        double step = (double) LENGTH_STEP / pointDistance(p0.copy(), p3.copy());
        double t = step;
        double length = 0;
        while (t - step < 1) {
            // The final sample is clamped to t=1 so the last chord ends exactly on p3.
            double tEnd = MathHelper.min(t, 1.0);
            length += distance(cubicBezierValue(p0.getX(), p1.getX(), p2.getX(), p3.getX(), tEnd), cubicBezierValue(p0.getY(),
                            p1.getY(), p2.getY(), p3.getY(), tEnd),
                    cubicBezierValue(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t - step),
                    cubicBezierValue(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t - step));
            t += step;
        }
        return length;
    }

    public static double averageAngle(double a, double b) {
        // Works in degrees; when the gap exceeds 180 the plain mean points the other way, so 180
        // is added, e.g. 350 and 10 give 360, which is not wrapped back.
        if (MathHelper.abs(b - a) <= 180) {
            return (a + b) / 2;
        } else {
            return 180 + ((a + b) / 2);
        }
    }

    /**
     * Raises a quadratic Bezier (start, controlPoint, end) to a cubic; the two returned points are
     * the cubic's inner controls, and start and end serve as its endpoints.
     */
    public static PointF2[] toCubicControlPoints(PointF2 start, PointF2 controlPoint, PointF2 end) {
        PointF2[] points = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeOperators.typeOf(PointF2.class), 2));
        points[0] = new PointF2(0.33333334F * start.getX() + 0.6666667F * controlPoint.getX(),
                0.33333334F * start.getY() + 0.6666667F * controlPoint.getY());
        points[1] = new PointF2(0.6666667F * controlPoint.getX() + 0.33333334F * end.getX(),
                0.6666667F * controlPoint.getY() + 0.33333334F * end.getY());
        return points;
    }
}
