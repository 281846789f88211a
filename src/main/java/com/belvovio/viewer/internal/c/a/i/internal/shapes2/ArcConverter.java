/*
 * Turns an elliptical arc between two points into cubic Bezier segments appended to a Figure.
 * convertArc asks computeArcCurves for control points. computeArcCurves maps the arc onto a unit
 * circle and finds its center. It then uses computeArcSweep to split the turn into one to four
 * equal pieces, and solveArcAngle for each piece's handle length. The shared status array carries
 * -1 for coincident end points, 0 for a straight line, and otherwise the piece count; each piece
 * adds three points to the list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.engine.graphics.imaging.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

final class ArcConverter {
    private static final float EPSILON = 1.0E-6f;

    /**
     * Both vectors are unit length, so the dot and cross products are the cosine and sine of the
     * whole turn. A small arc of at most 90 degrees stays one piece and returns these raw values.
     * Otherwise a small arc takes 2 pieces and a large arc 3 or 4, which keeps each piece at or
     * under 90 degrees.
     */
    private static void computeArcSweep(FloatPoint fVec, FloatPoint tVec, boolean arc, boolean sweep, float[] cs, float[] ss, int[] npiece) {
        cs[0] = fVec.getX() * tVec.getX() + fVec.getY() * tVec.getY();
        ss[0] = fVec.getX() * tVec.getY() - fVec.getY() * tVec.getX();
        if (cs[0] >= 0.0f) {
            if (!arc) {
                npiece[0] = 1;
                return;
            } else {
                npiece[0] = 4;
            }
        } else {
            npiece[0] = arc ? 3 : 2;
        }
        // The signed angle is forced positive when sweep is set and negative otherwise. For
        // example, -pi/2 with sweep set becomes 3pi/2, which over 4 pieces gives a step of 3pi/8.
        float total = (float) MathHelper.Atan2(ss[0], cs[0]);
        if (sweep) {
            if (total < 0.0f) {
                total += 6.2831855f;
            }
        } else if (total > 0.0f) {
            total -= 6.2831855f;
        }
        float theta = total / (float) npiece[0];
        cs[0] = (float) MathHelper.Cos(theta);
        ss[0] = (float) MathHelper.Sin(theta);
    }

    /**
     * computeArcCurves passes the step cosine and 1. With those arguments, cang2 is cos squared of
     * half the step and hi is sin squared of it, so the result is 4/3 times (1 - cos(t/2)) /
     * sin(t/2). For a 90 degree step that is about 0.5523. The result is never negative, and it is
     * 0 when the sine vanishes or the handle is negligible.
     */
    private static float solveArcAngle(float sang, float x_ranch) {
        float sang2 = x_ranch * x_ranch;
        float lo = 0.0f;
        float cang2 = (sang2 + sang) / 2.0f;
        if (cang2 < 0.0f) {
            return lo;
        }
        float hi = sang2 - cang2;
        if (hi <= 0.0f) {
            return lo;
        }
        hi = (float) MathHelper.Sqrt(hi);
        cang2 = (float) MathHelper.Sqrt(cang2);
        if (EPSILON * hi >= (4.0f * (x_ranch - cang2) / 3.0f)) {
            lo = 0.0f;
        } else {
            lo = 4.0f * (x_ranch - cang2) / hi / 3.0f;
        }
        return lo;
    }

    /**
     * Status -1 adds a zero-length line at startPt, and 0 adds a straight line to endPt; any other
     * value means pt holds three points per piece.
     */
    static void convertArc(FloatPoint startPt, FloatPoint endPt, RenderState context, float phi, boolean arc, boolean sweep, Figure figure) {
        int dmy = 0;
        int[] status = new int[]{0};
        ObjectList<FloatPoint> pt = computeArcCurves(startPt.getX(), startPt.getY(), context.getRadiusX(), context.getRadiusY(), phi, arc, sweep, endPt.getX(), endPt.getY(), status);
        switch (status[0]) {
            case -1: {
                figure.addSegments(new PolyLineSegment2(startPt, startPt));
                return;
            }
            case 0: {
                figure.addSegments(new PolyLineSegment2(startPt, endPt));
                return;
            }
        }
        if (pt == null || pt.isEmpty()) {
            return;
        }
        // Each cubic starts at startPt for the first piece and at the previous end point pt[i-1]
        // after that.
        for (int i = 0; i < pt.size(); i += 3) {
            figure.addSegments(new BezierSegment(i == 0 ? startPt : (FloatPoint)pt.get_Item(i - 1), (FloatPoint)pt.get_Item(i), (FloatPoint)pt.get_Item(i + 1), (FloatPoint)pt.get_Item(i + 2)));
        }
    }

    /**
     * Returns true when the squared radius exceeds distance times matchEpsilon. A negative radius
     * that passes is set to 0, so for distance 1 a radius of -2 returns true with the radius
     * zeroed, and computeArcCurves then draws a line.
     */
    private static boolean clampRadii(float distance, float matchEpsilon, float[] potential) {
        boolean area = potential[0] * potential[0] > distance * matchEpsilon;
        if (area && potential[0] < 0.0f) {
            potential[0] = 0.0f;
        }
        return area;
    }

    /**
     * Converts an elliptical arc given by its end points into cubic Bezier control points.
     * The status is -1 for a degenerate arc and 0 when a straight line should be drawn.
     */
    private static ObjectList<FloatPoint> computeArcCurves(float x1, float y1, float rx, float ry, float phi, boolean arc, boolean sweep, float x2, float y2, int[] status) {
        float mid_ax = 0.0f;
        float mid_ay = 0.0f;
        float dx = 0.0f;
        float dy = 0.0f;
        int clamped = 0;
        status[0] = -1;
        float mid_x = (x2 - x1) / 2.0f;
        float mid_y = (y2 - y1) / 2.0f;
        float distance = mid_x * mid_x + mid_y * mid_y;
        if (distance < 1.0E-12f) {
            return new ObjectList<FloatPoint>();
        }
        float[] r1 = new float[]{rx};
        float[] r2 = new float[]{ry};
        boolean rrc = !(clampRadii(distance, 1.0E-12f, r1) && clampRadii(distance, 1.0E-12f, r2));
        rx = r1[0];
        ry = r2[0];
        if (rrc) {
            status[0] = 0;
            return null;
        }
        if (rx == 0.0f || ry == 0.0f) {
            status[0] = 0;
            return null;
        }
        float phi2 = -phi * 0.017453292f;
        float cosphi = (float)MathHelper.Cos(phi2);
        float sinphi = (float)MathHelper.Sin(phi2);
        float ax = mid_x * cosphi - mid_y * sinphi;
        float ay = mid_x * sinphi + mid_y * cosphi;
        float ax_ = ax / rx;
        float ay_ = ay / ry;
        float scaleSquared = ax_ * ax_ + ay_ * ay_;
        // Above 1, the radii cannot reach both end points, so both radii grow by the same factor
        // until the chord is a diameter centred on its midpoint. For example, radii 1 and end
        // points (0,0) and (4,0) become radii 2.
        if (scaleSquared > 1.0f) {
            float scale = (float)MathHelper.Sqrt(scaleSquared);
            rx *= scale;
            ry *= scale;
            dy = 0.0f;
            dx = 0.0f;
            clamped = 1;
            ax_ /= scale;
            ay_ /= scale;
        } else {
            // The offset of length sqrt(1 - scaleSquared) runs perpendicular to the half chord,
            // which puts both end points at distance 1 from the center. Comparing the two flags
            // picks one of the two possible centers.
            float adj = (float)MathHelper.Sqrt((1.0f - scaleSquared) / scaleSquared);
            if (arc != sweep) {
                dx = -adj * ay_;
                dy = adj * ax_;
            } else {
                dx = adj * ay_;
                dy = -adj * ax_;
            }
        }
        FloatPoint fVec = new FloatPoint(-ax_ - dx, -ay_ - dy);
        FloatPoint tVec = new FloatPoint(ax_ - dx, ay_ - dy);
        Matrix2 mat = new Matrix2(rx * cosphi, -rx * sinphi, ry * sinphi, ry * cosphi, (x2 + x1) / 2.0f, (y2 + y1) / 2.0f);
        // Moves the origin from the chord midpoint to the center, which is offset by (dx, dy)
        // mapped through the linear part.
        if (clamped == 0) {
            mat.translate(mat.getM11() * dx + mat.getM21() * dy, mat.getM12() * dx + mat.getM22() * dy, 1);
        }
        float[] cs = new float[]{0.0f};
        float[] ss = new float[]{0.0f};
        computeArcSweep(fVec, tVec, arc, sweep, cs, ss, status);
        float cosStep = cs[0];
        float sinStep = ss[0];
        float alpha0 = solveArcAngle(cosStep, 1.0f);
        if (!sweep) {
            alpha0 = -alpha0;
        }
        float prev_dx = -alpha0 * fVec.getY();
        float prev_dy = alpha0 * fVec.getX();
        ObjectList<FloatPoint> pathData = new ObjectList<FloatPoint>();
        // Runs once for each piece but the last. Each pass turns fVec by the step to get that
        // piece's end point and emits two control points and that end point. fVec then advances to
        // the end point.
        for (int i = 1; i < status[0]; ++i) {
            FloatPoint P3a = new FloatPoint(fVec.getX() * cosStep - fVec.getY() * sinStep, fVec.getX() * sinStep + fVec.getY() * cosStep);
            float delta_x = -alpha0 * P3a.getY();
            float delta_y = alpha0 * P3a.getX();
            pathData.addItem(mat.transformPoint(new FloatPoint(fVec.getX() + prev_dx, fVec.getY() + prev_dy)));
            pathData.addItem(mat.transformPoint(new FloatPoint(P3a.getX() - delta_x, P3a.getY() - delta_y)));
            pathData.addItem(mat.transformPoint(P3a));
            P3a.copyTo(fVec);
            prev_dx = delta_x;
            prev_dy = delta_y;
        }
        float delta_x = -alpha0 * tVec.getY();
        float delta_y = alpha0 * tVec.getX();
        pathData.addItem(mat.transformPoint(new FloatPoint(fVec.getX() + prev_dx, fVec.getY() + prev_dy)));
        pathData.addItem(mat.transformPoint(new FloatPoint(tVec.getX() - delta_x, tVec.getY() - delta_y)));
        // The given end point is stored as is, so the curve ends exactly on it.
        pathData.addItem(new FloatPoint(x2, y2));
        return pathData;
    }

    private ArcConverter() {
    }
}
