/*
 * Approximates an SVG-style elliptical arc between two points with cubic Bezier curves and appends
 * them to a path figure. drawArc is the entry point. computeArcSegments maps the arc onto a unit
 * circle, enlarging radii that are too small. It then asks computeArcAngles for the segment count
 * and per-segment rotation, and computeArcBulge for the control-point tangent length. A matrix
 * built from the radii, rotation and centre maps the unit-circle points back to user space.
 * Degenerate cases are reported through the one-element nnAngles array, not through the returned
 * list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.DecoyBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

final class ArcGeometry {

    /**
     * Relative tolerance in computeArcBulge: a bulge numerator no larger than this fraction of the
     * half-angle sine becomes a zero bulge.
     */
    private static final float EPSILON = 0.000001f;

    /**
     * The single-element arrays act as out parameters. At the call site the first flag is the
     * large-arc flag and the second is the sweep flag.
     */
    private static void computeArcAngles(FloatPoint u,
            FloatPoint v,
            boolean sweep,
            boolean signedAngle,
            float[] cosA,
            float[] sinA,
            int[] nnAngles) {
        // u and v lie on the unit circle, so the dot and cross products are the cosine and sine of
        // the angle from u to v.
        cosA[0] = (u.getX() * v.getX()) + (u.getY() * v.getY());
        sinA[0] = (u.getX() * v.getY()) - (u.getY() * v.getX());
        // One segment for a small arc under 90 degrees, four for a large arc under 90 degrees, and
        // otherwise three (large) or two (small). A half circle (dot -1) therefore gets 2 or 3.
        if (cosA[0] >= 0f) {
            if (!sweep) {
                nnAngles[0] = 1;
                // The raw cosine and sine are left as they are. With one segment the caller's
                // rotation loop never runs, and only the bulge reads the cosine.
                return;
            } else {
                nnAngles[0] = 4;
            }
        } else {
            nnAngles[0] = sweep ? 3 : 2;
        }
        float angle = (float) MathHelper.atan2(sinA[0], cosA[0]);
        // The angle is forced into [0, 2π) when sweeping and into (-2π, 0] otherwise, so its sign
        // sets the drawing direction.
        if (signedAngle) {
            if (angle < 0) {
                angle = angle + (2f * (float) Math.PI);
            }
        } else if (angle > 0) {
            angle = angle - (2f * (float) Math.PI);
        }
        // The cosine and sine are rewritten to describe the rotation of one segment, not of the
        // whole arc.
        angle = angle / nnAngles[0];
        cosA[0] = (float) MathHelper.cos(angle);
        sinA[0] = (float) MathHelper.sin(angle);
    }

    /**
     * For radius 1 and a segment angle a, m is cos²(a/2) and n is sin²(a/2), so the result is
     * 4(1-cos(a/2))/(3 sin(a/2)). For a = 90 degrees that gives 4·0.2929/3/0.7071 ≈ 0.5523. A zero
     * or negative n (no angle) yields 0.
     */
    private static float computeArcBulge(float cosA, float radius) {
        float f = radius * radius;
        float m = (f + cosA) / 2f;
        if (m < 0) {
            return 0f;
        }
        float n = f - m;
        if (n <= 0) {
            return 0f;
        }
        float y = (float) MathHelper.sqrt(n);
        float d = (float) MathHelper.sqrt(m);
        float bulge;
        if (((4f * (radius - d)) / 3f) <= (y * EPSILON)) {
            bulge = 0;
        } else {
            bulge = (4f * (radius - d)) / y / 3f;
        }
        return bulge;
    }

    /**
     * Each group of three points from computeArcSegments becomes one Bezier segment. A segment
     * starts at the figure start or at the previous group's last point.
     */
    static void drawArc(FloatPoint start,
            FloatPoint end,
            FloatSize size,
            float angle,
            boolean largeArc,
            boolean sweep,
            PathFigure2 figure) {
        int[] nnAngles = new int[] { 0 };
        DecoyBlock<FloatPoint> cpoints = computeArcSegments(start.getX(), start.getY(), size.getWidth(), size.getHeight(), angle,
                largeArc, sweep, end.getX(), end.getY(), nnAngles);
        // -1 means the endpoints coincide, so only a zero-length polyline is added. 0 means a
        // radius was unusable, so a straight line to end replaces the arc.
        if (nnAngles[0] == -1) {
            figure.addPathSegments(new PolyLineSegment2(start, start));
        } else if (nnAngles[0] == 0) {
            figure.addPathSegments(new PolyLineSegment2(start, end));
        } else if (cpoints != null) {
            for (int i = 0; i < cpoints.size(); i += 3) {
                figure.addPathSegments(new BezierSegment2(
                        i == 0
                                ? start
                                : (FloatPoint) cpoints.get_Item(i - 1),
                        (FloatPoint) cpoints.get_Item(i),
                        (FloatPoint) cpoints.get_Item(i + 1),
                        (FloatPoint) cpoints.get_Item(i + 2)));
            }
        }
    }

    /**
     * Reports whether term² exceeds scale·threshold. For a half-chord length of 1 this means |r| >
     * 1e-6. A negative term that passes is set to 0, which computeArcSegments then treats as a
     * zero radius.
     */
    private static boolean clampSquaredTerm(float scale,
            float threshold,
            float[] term) {
        boolean wasOutOfRange = (term[0] * term[0]) > (scale * threshold);
        if (wasOutOfRange) {
            if (term[0] < 0) {
                term[0] = 0;
            }
        }
        return wasOutOfRange;
    }

    // Converts an elliptical arc into cubic Bezier control points. nnAngles receives -1 when the
    // endpoints coincide, 0 when a radius is degenerate, otherwise the number of Bezier segments.
    private static DecoyBlock<FloatPoint> computeArcSegments(float startx,
            float starty,
            float rx,
            float ry,
            float angle,
            boolean largeArc,
            boolean sweep,
            float endx,
            float endy,
            int[] nnAngles) {
        // -1 stays in place if the endpoints are found to coincide.
        nnAngles[0] = -1;
        // Half the chord vector. Its squared length is compared against a tiny absolute threshold.
        float normalizedStep = ((endx - startx) / 2f);
        float normalizedOffset = ((endy - starty) / 2f);
        float denominator = (normalizedStep * normalizedStep) + (normalizedOffset * normalizedOffset);
        float thres = 1.e-12f;
        if (denominator < thres) {
            return null;
        }
        boolean useDefault = true;
        float[] rxValue = new float[] { rx };
        float[] ryValue = new float[] { ry };
        // Both radii must pass. If either is negligible against the half-chord, a straight line is
        // reported.
        if (clampSquaredTerm(denominator, thres, rxValue)) {
            if (clampSquaredTerm(denominator, thres, ryValue)) {
                useDefault = false;
            }
        }
        rx = rxValue[0];
        ry = ryValue[0];
        if (useDefault) {
            nnAngles[0] = 0;
            return null;
        }
        if ((rx == 0) || (ry == 0)) {
            nnAngles[0] = 0;
            return null;
        }
        // Rotates the half-chord by minus the x-axis angle (degrees to radians) into the ellipse's
        // own axes, then divides by the radii to land in unit-circle space.
        float turnAngle = (-angle) * 0.017453292519943295f;
        float theta = (float) MathHelper.cos(turnAngle);
        float rho = (float) MathHelper.sin(turnAngle);
        float o = (normalizedStep * theta) - (normalizedOffset * rho);
        float p = (normalizedStep * rho) + (normalizedOffset * theta);
        float centerx = o / rx;
        float centery = p / ry;
        float nlen = (centerx * centerx) + (centery * centery);
        float centerx1;
        float centery1;
        boolean found;
        // A squared length above 1 means the radii cannot reach both endpoints. They are scaled up
        // by its root so the chord becomes a diameter, and the centre stays at the chord midpoint.
        if (nlen > 1.f) {
            float scaleFactor = (float) MathHelper.sqrt(nlen);
            rx = rx * scaleFactor;
            ry = ry * scaleFactor;
            centerx1 = 0;
            centery1 = 0;
            found = true;
            centerx /= scaleFactor;
            centery /= scaleFactor;
        } else {
            // Otherwise the centre is offset perpendicular to the half-chord by sqrt(1 - nlen).
            // Which side it lies on depends on whether the large-arc and sweep flags differ.
            float signedScaleFactor = (float) MathHelper.sqrt((1 - nlen) / nlen);
            found = false;
            if (largeArc != sweep) {
                centerx1 = -signedScaleFactor * centery;
                centery1 = signedScaleFactor * centerx;
            } else {
                centerx1 = signedScaleFactor * centery;
                centery1 = -signedScaleFactor * centerx;
            }
        }
        // Start and end relative to the circle centre. Both have length 1, since nlen + (1 - nlen)
        // = 1.
        FloatPoint arcStart = new FloatPoint(-centerx - centerx1, -centery - centery1);
        FloatPoint arcEnd = new FloatPoint(centerx - centerx1, centery - centery1);
        // The matrix scales by the radii, rotates by the x-axis angle and places the origin at the
        // chord midpoint. When the centre is offset, it is translated further by the linear part
        // applied to that offset.
        Matrix2 curMatrix = new Matrix2(theta * rx, -rho * rx, rho * ry, theta * ry,
                ((endx + startx) / 2f), ((endy + starty) / 2f));
        if (!found) {
            curMatrix.translate((curMatrix.getM11() * centerx1) + (curMatrix.getM21() * centery1),
                    (curMatrix.getM12() * centerx1) + (curMatrix.getM22() * centery1), 1);
        }
        float[] cosA = new float[] { 0 };
        float[] sinA = new float[] { 0 };
        computeArcAngles(arcStart, arcEnd, largeArc, sweep, cosA, sinA, nnAngles);
        float cosAValue = cosA[0];
        float sinAValue = sinA[0];
        // A negative bulge turns the control points the other way for a non-sweep arc.
        float bulge = computeArcBulge(cosAValue, 1.f);
        if (!sweep) {
            bulge = -bulge;
        }
        // The tangent at a unit-circle point (x, y) is (-y, x). Scaling it by the bulge gives the
        // control-point offset.
        float bx = -bulge * arcStart.getY();
        float by = bulge * arcStart.getX();
        DecoyBlock<FloatPoint> cpoints = new DecoyBlock<FloatPoint>();
        // Runs segment count minus one times, adding three points each time: the outgoing control
        // point, the incoming control point and the rotated end point q.
        for (int i = 1; i < nnAngles[0]; i++) {
            FloatPoint q = new FloatPoint((arcStart.getX() * cosAValue) - (arcStart.getY() * sinAValue),
                    (arcStart.getX() * sinAValue) + (arcStart.getY() * cosAValue));
            float ax = -bulge * q.getY();
            float ay = bulge * q.getX();
            cpoints.addItem(curMatrix.transform(new FloatPoint(arcStart.getX() + bx, arcStart.getY() + by)));
            cpoints.addItem(curMatrix.transform(new FloatPoint(q.getX() - ax, q.getY() - ay)));
            cpoints.addItem(curMatrix.transform(q));
            // arcStart is overwritten with q so the next segment rotates from the new point, and
            // the outgoing tangent of q is carried forward.
            q.copyTo(arcStart);
            bx = ax;
            by = ay;
        }
        float cx = -bulge * arcEnd.getY();
        float cy = bulge * arcEnd.getX();
        cpoints.addItem(curMatrix.transform(new FloatPoint(arcStart.getX() + bx, arcStart.getY() + by)));
        cpoints.addItem(curMatrix.transform(new FloatPoint(arcEnd.getX() - cx, arcEnd.getY() - cy)));
        // The exact requested end point is stored instead of a transformed one, so rounding in the
        // rotations cannot move the arc's end.
        cpoints.addItem(new FloatPoint(endx, endy));
        return cpoints;
    }

    private ArcGeometry() {
    }
}
