/*
 * Turns an SVG-style elliptical arc between two points into a chain of cubic Bézier segments on a
 * path figure, and adds two small geometry helpers: ellipse outline points and 96-per-inch
 * rescaling. drawArc calls computeArcSegments, which moves the endpoints into a space where the
 * ellipse is a unit circle and finds its center. It then asks computeArcParams how many segments
 * of roughly a quarter turn or less to use, and computeArcFactor how long the tangent handles are.
 * The segment count travels back in a one-element array, where -1 and 0 tell drawArc to emit a
 * point or a straight line instead of curves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.LinkedList;
import java.util.List;

class ArcConverter {
    private static final float EPSILON = 1.0E-6F;

    /**
     * p1 and p2 are the start and end relative to the center in unit-circle space, so u first
     * holds their dot product (cosine of the angle between them) and v their cross product (its
     * sine). The branches pick the count from that quadrant and the large-arc flag: under 90°
     * takes 1, 90–180° takes 2, 180–270° takes 3, beyond 270° takes 4.
     */
    private static void computeArcParams(PointF2 p1, PointF2 p2, boolean isLargeArc, boolean sweep, float[] u, float[] v, int[] count) {
        u[0] = p1.getX() * p2.getX() + p1.getY() * p2.getY();
        v[0] = p1.getX() * p2.getY() - p1.getY() * p2.getX();
        if (u[0] >= 0.0F) {
            if (!isLargeArc) {
                count[0] = 1;
                // With one segment, u and v stay as the dot and cross products, which already are
                // the cosine and sine of the whole span.
                return;
            } else {
                count[0] = 4;
            }
        } else if (!isLargeArc) {
            count[0] = 2;
        } else {
            count[0] = 3;
        }

        // atan2 gives the span in (-π, π], and the sweep flag forces it positive or negative by a
        // full turn. Example: p1=(1,0), p2=(0,-1) gives dot 0 and cross -1, so a large arc takes
        // count 4; atan2 returns -π/2, sweep adds 2π for 3π/2, and each segment spans 3π/8.
        float signedAngle = TypeHelper.castToFloat(MathHelper.atan2(v[0], u[0]), 14);
        if (sweep) {
            if (signedAngle < 0.0F) {
                signedAngle += 2.0F * TypeHelper.castToFloat(3.141592653589793, 14);
            }
        } else if (signedAngle > 0.0F) {
            signedAngle -= 2.0F * TypeHelper.castToFloat(3.141592653589793, 14);
        }

        float angle = signedAngle / count[0];

        // The outputs become the cosine and sine of one segment's angle, which the caller uses to
        // rotate each segment endpoint onto the next.
        u[0] = TypeHelper.castToFloat(MathHelper.cos(angle), 14);
        v[0] = TypeHelper.castToFloat(MathHelper.sin(angle), 14);
    }

    /**
     * With beta = 1 and alpha the cosine of a segment angle θ, lambda1 is cos²(θ/2) and
     * alphaSquare is sin²(θ/2), so the factor is 4(1−cos(θ/2))/(3 sin(θ/2)), the handle length per
     * unit radius. Example: θ = 90° gives alpha 0, beta1 = alpha1 ≈ 0.7071 and factor ≈ 0.5523. A
     * zero span, or a numerator below one millionth of alpha1, yields 0.
     */
    private static float computeArcFactor(float alpha, float beta) {
        float lambda1 = (beta * beta + alpha) / 2.0F;
        if (lambda1 < 0.0F) {
            return 0.0F;
        }

        float alphaSquare = beta * beta - lambda1;
        if (alphaSquare <= 0.0F) {
            return 0.0F;
        }
        float alpha1 = TypeHelper.castToFloat(MathHelper.sqrt(alphaSquare), 14);
        float beta1 = TypeHelper.castToFloat(MathHelper.sqrt(lambda1), 14);
        float factor = 4.0F * (beta - beta1) / 3.0F <= alpha1 * 1.0E-6F ? 0.0F : 4.0F * (beta - beta1) / alpha1 / 3.0F;

        return factor;
    }

    /**
     * rc holds the two radii and zeta the ellipse rotation in degrees. The list holds three points
     * per segment (two controls, then an end), so each Bézier starts at p1 for the first triple
     * and at the previous triple's end afterwards. For count -1 or 0 the list is null, which is
     * why only the last branch reads it.
     */
    static void drawArc(PointF2 p1, PointF2 p2, SizeF2 rc, float zeta, boolean large_arc_flag, boolean sweep_flag, PathFigure2 path) {
        int[] count = new int[]{0};
        List points = computeArcSegments(p1.getX(), p1.getY(), rc.getWidth(), rc.getHeight(), zeta, large_arc_flag, sweep_flag, p2.getX(), p2.getY(), count);
        if (count[0] == -1) {
            path.addSegment(new PolyLineSegment2(p1.deepClone(), p1.deepClone()));
        } else if (count[0] == 0) {
            path.addSegment(new PolyLineSegment2(p1.deepClone(), p2.deepClone()));
        } else {
            for (int i = 0; i < points.size(); i += 3) {
                PointF2 p0 = i == 0 ? p1 : ((PointF2) points.get(i - 1)).deepClone();
                path.addSegment(new BezierSegment(p0, ((PointF2) points.get(i)).deepClone(), ((PointF2) points.get(i + 1)).deepClone(), ((PointF2) points.get(i + 2)).deepClone()));
            }
        }
    }

    /**
     * Returns true when rad² exceeds the squared half-chord times rxrySq; with the 1e-12 passed by
     * computeArcSegments, radius 1 against half-chord 1000 passes (1 > 1e-6). A failing radius
     * leaves a straight line, and a negative radius that passes is set to 0, which also ends in
     * the straight-line case.
     */
    private static boolean checkRadicand(float lenProd, float rxrySq, float[] rad) {
        boolean corrected = false;
        if (rad[0] * rad[0] > lenProd * rxrySq) {
            corrected = true;
            if (rad[0] < 0.0F) {
                rad[0] = 0.0F;
            }
        }

        return corrected;
    }

    // Approximates an SVG elliptical arc with cubic Bézier curves; count receives -1 for a
    // zero-length arc and 0 when the arc degenerates to a straight line.
    private static List<PointF2> computeArcSegments(float x1, float y1, float rx, float ry, float angle, boolean large_arc_flag, boolean sweep_flag, float x2,
                                                    float y2, int[] count) {
        float b = 0.0F;
        float a = b;
        float radians = TypeHelper.castToFloat(3.141592653589793, 14) / 180.0F;
        List verticies = new LinkedList();

        float epsilon = 1.0E-12F;
        boolean corrected = false;

        // Preset so that the coincident-endpoints return below reports -1.
        count[0] = -1;

        float halfdx = (x2 - x1) / 2.0F;
        float halfdy = (y2 - y1) / 2.0F;
        float lenProd = halfdx * halfdx + halfdy * halfdy;

        if (lenProd < epsilon) {
            return null;
        }

        float[] checkedRx = new float[]{rx};
        float[] checkedRy = new float[]{ry};
        // The && skips ry when rx already fails; both failures give the same straight-line result.
        boolean radiiValid = checkRadicand(lenProd, epsilon, checkedRx) && checkRadicand(lenProd, epsilon, checkedRy);
        float fixedRx = checkedRx[0];
        float fixedRy = checkedRy[0];

        if (!radiiValid) {
            count[0] = 0;
            return null;
        }

        if ((fixedRx == 0.0F) || (fixedRy == 0.0F)) {
            count[0] = 0;
            return null;
        }

        // Rotating the half-chord by minus the ellipse angle aligns it with the ellipse axes;
        // dividing by the radii next makes the ellipse a unit circle.
        float phi = -angle * radians;
        float cosPhi = TypeHelper.castToFloat(MathHelper.cos(phi), 14);
        float sinPhi = TypeHelper.castToFloat(MathHelper.sin(phi), 14);

        float fixedDX = halfdx * cosPhi - halfdy * sinPhi;
        float fixedDY = halfdx * sinPhi + halfdy * cosPhi;

        fixedDX /= fixedRx;
        fixedDY /= fixedRy;
        // critterion is the squared half-chord in unit-circle space; above 1 the chord is longer
        // than the diameter, so no ellipse with these radii reaches both points.
        float critterion = fixedDX * fixedDX + fixedDY * fixedDY;

        float cxp;
        float cyp;
        // Radii that are too small are scaled by sqrt(critterion) until the chord is exactly a
        // diameter: the center sits on the midpoint and the half-chord is renormalized to length
        // 1. Example: critterion 4 doubles both radii.
        if (critterion > 1.0F) {
            float rPrime = TypeHelper.castToFloat(MathHelper.sqrt(critterion), 14);
            fixedRx *= rPrime;
            fixedRy *= rPrime;

            cxp = 0.0F;
            cyp = cxp;
            corrected = true;

            fixedDX /= rPrime;
            fixedDY /= rPrime;
        } else {
            // The center offset is perpendicular to the half-chord, at sqrt(1−c) from the
            // midpoint, so both endpoints lie at distance 1; its side depends on whether the two
            // flags differ.
            float rPrime = TypeHelper.castToFloat(MathHelper.sqrt((1.0F - critterion) / critterion), 14);
            if (!large_arc_flag != !sweep_flag) {
                cxp = -rPrime * fixedDY;
                cyp = rPrime * fixedDX;
            } else {
                cxp = rPrime * fixedDY;
                cyp = -rPrime * fixedDX;
            }
        }

        // The start is the midpoint minus the half-chord, because halfdx and halfdy run from start
        // to end.
        PointF2 p1 = new PointF2(-fixedDX - cxp, -fixedDY - cyp);
        PointF2 p2 = new PointF2(fixedDX - cxp, fixedDY - cyp);

        Matrix2 matrix = new Matrix2(cosPhi * fixedRx, -sinPhi * fixedRx, sinPhi * fixedRy, cosPhi * fixedRy, (x2 + x1) / 2.0F, (y2 + y1) / 2.0F);

        if (!corrected) {
            // Moves the origin by the center offset, pushed through the linear part, so
            // unit-circle (0,0) lands on the ellipse center; when corrected the center already is
            // the midpoint.
            matrix.translateWithOrder(matrix.getM11() * cxp + matrix.getM21() * cyp, matrix.getM12() * cxp + matrix.getM22() * cyp, 1);
        }

        float[] retU = new float[]{0.0F};
        float[] retV = new float[]{0.0F};
        computeArcParams(p1.deepClone(), p2.deepClone(), large_arc_flag, sweep_flag, retU, retV, count);
        float u = retU[0];
        float v = retV[0];

        // Negated for a clockwise sweep so that the tangent (−y, x) points along the direction of
        // travel.
        float vl = computeArcFactor(u, 1.0F);
        if (!sweep_flag) {
            vl = -vl;
        }

        float x = -vl * p1.getY();
        float y = vl * p1.getX();

        for (int i = 1; i < count[0]; i++) {
            // Rotates the current endpoint by one segment angle (cosine u, sine v); control one is
            // the current endpoint plus its tangent, control two the next endpoint minus its
            // tangent.
            PointF2 midPoint = new PointF2(p1.getX() * u - p1.getY() * v, p1.getX() * v + p1.getY() * u);
            float xt = -vl * midPoint.getY();
            float yt = vl * midPoint.getX();

            verticies.add(matrix.transformPoint(new PointF2(p1.getX() + x, p1.getY() + y)).deepClone());
            verticies.add(matrix.transformPoint(new PointF2(midPoint.getX() - xt, midPoint.getY() - yt)).deepClone());
            verticies.add(matrix.transformPoint(midPoint.deepClone()).deepClone());

            midPoint.copyTo(p1);
            x = xt;
            y = yt;
        }

        float vl2 = -vl * p2.getY();
        float f1 = vl * p2.getX();

        verticies.add(matrix.transformPoint(new PointF2(p1.getX() + x, p1.getY() + y)).deepClone());
        verticies.add(matrix.transformPoint(new PointF2(p2.getX() - vl2, p2.getY() - f1)).deepClone());
        // The final end is the requested (x2, y2) itself, so rounding in the loop leaves no gap at
        // the arc's end.
        verticies.add(new PointF2(x2, y2));

        return verticies;
    }

    // Control points of four cubic Bézier curves approximating the ellipse inscribed in rect.
    static void fillRectPoints(Rectangle2 rect, PointF2[] pts) {
        // pts needs at least 13 non-null points, whose coordinates are overwritten: 0, 3, 6, 9 and
        // 12 lie on the ellipse at the left, top, right, bottom and left again, with the two
        // points between each pair as controls. coeff times the full width equals 0.5522848 times
        // the half-width, the ratio computeArcFactor gives for 90°.
        float coeff = 0.2761424F;
        SizeF2 minD = new SizeF2(rect.getWidth() * coeff, rect.getHeight() * coeff);
        PointF2 mid = new PointF2((rect.getX() + rect.getRight()) / 2.0F, (rect.getY() + rect.getBottom()) / 2.0F);

        pts[12].setX(rect.getX());
        pts[11].setX(rect.getX());
        pts[1].setX(rect.getX());
        pts[0].setX(rect.getX());

        pts[7].setX(rect.getRight());
        pts[6].setX(rect.getRight());
        pts[5].setX(rect.getRight());

        pts[10].setX(mid.getX() - minD.getWidth());
        pts[2].setX(mid.getX() - minD.getWidth());

        pts[8].setX(mid.getX() + minD.getWidth());
        pts[4].setX(mid.getX() + minD.getWidth());

        pts[9].setX(mid.getX());
        pts[3].setX(mid.getX());

        pts[4].setY(rect.getY());
        pts[3].setY(rect.getY());
        pts[2].setY(rect.getY());

        pts[10].setY(rect.getBottom());
        pts[9].setY(rect.getBottom());
        pts[8].setY(rect.getBottom());

        pts[11].setY(mid.getY() + minD.getHeight());
        pts[7].setY(mid.getY() + minD.getHeight());

        pts[5].setY(mid.getY() - minD.getHeight());
        pts[1].setY(mid.getY() - minD.getHeight());

        pts[6].setY(mid.getY());
        pts[12].setY(mid.getY());
        pts[0].setY(mid.getY());
    }

    /**
     * Rescales position and size from 96 units per inch to dpx and dpy per inch; example: dpx 192
     * turns x 10 and width 50 into 20 and 100.
     */
    static Rectangle2 scaleBounds(float dpx, float dpy, Rectangle2 frame) {
        return new Rectangle2(dpx * frame.getX() / 96.0F, dpy * frame.getY() / 96.0F, dpx * frame.getWidth() / 96.0F, dpy * frame.getHeight() / 96.0F);
    }
}
