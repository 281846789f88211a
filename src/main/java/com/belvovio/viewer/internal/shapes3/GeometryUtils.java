/*
 * Static 2D geometry helpers on doubles: fitting and rotating a rectangle, line, segment and
 * circle intersection, point-on-segment tests, angle normalization, ellipse sizing and
 * closest-point search, and clipping a point toward a rectangle. Several methods return results
 * through a one-element array, writing element 0 either by assignment or by copyTo into an
 * existing object, so callers must pass such an array, with a non-null element where copyTo is
 * used. rotateRectangle chains fitRotatedRect (angle folding, then a 101-step search) with
 * getRotatedBounds. solveEllipseArc reduces its problem to the first quadrant for
 * computeArcParams, which calls bisectRoot, and clipToBounds walks the segment from the
 * rectangle's center using computeOutcode. There are no fields, so calls share no state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class GeometryUtils {
    /**
     * The rotated bounds of the fitted size are written into the existing bounds[0] via copyTo, so
     * that element must be non-null; the value returned is the fitted size, not the bounds.
     */
    public static SizeF2 rotateRectangle(SizeF2 size, double angle, RectangleD[] bounds) {
        SizeF2 _bounds = fitRotatedRect(size.getWidth(), size.getHeight(), angle).copy();
        RectangleD boundsF = getRotatedBounds(_bounds.copy(), angle);
        boundsF.copyTo(bounds[0]);
        return _bounds;
    }

    /**
     * Inclusive tolerance of 0.001 on both sides, e.g. 179.9995 counts as equal to 180.
     */
    private static boolean approxEquals(double a, double b) {
        final double EPSILON = 0.001;
        return (a <= b + (EPSILON)) && (a >= b - (EPSILON));
    }

    private static SizeF2 fitRotatedRect(double w, double h, double angle_in_deg) {
        SizeF2 result = new SizeF2();
        // A negative angle is shifted up one turn before the remainder, e.g. -30 becomes 330
        // before the right-angle checks.
        if (angle_in_deg < 0) {
            angle_in_deg = 360 + angle_in_deg;
        }

        angle_in_deg = angle_in_deg % 360;
        // At right angles no search is needed: half and full turns keep width and height, quarter
        // turns swap them (90 on 40x20 gives 20x40).
        if (approxEquals(angle_in_deg, 0) || approxEquals(angle_in_deg, 180)) {
            return new SizeF2(w, h);
        } else if (approxEquals(angle_in_deg, 90) || approxEquals(angle_in_deg, 270)) {
            return new SizeF2(h, w);
        } else {
            final double deg_rad = 0.017453292519943295;
            // foldAngle maps the angle into 0..90, so cos and sin below are both non-negative.
            double angle_in_rad = foldAngle(angle_in_deg) * deg_rad;
            double cos = MathUtils.cos(angle_in_rad);
            double sin = MathUtils.sin(angle_in_rad);
            // i is the longer side and o the shorter, so the search is the same for portrait and
            // landscape input; the order is restored when the candidate is built.
            double i = MathUtils.maxDouble(w, h);
            double o = MathUtils.minDouble(w, h);
            double cookie_cutter = 100;
            // Runs 101 steps with frac going from 1.0 down to 0.0 in steps of 0.01, splitting the
            // longer side; each step derives one possible size from that split and the angle.
            for (int steps = 0; steps <= cookie_cutter; steps++) {
                double frac = (cookie_cutter - steps) / cookie_cutter;
                double scaled = i * frac;
                double ConstraintPointerX = (i - scaled) / cos;
                double ConstraintPointerY = ConstraintPointerX * sin;
                double TransHorLine = scaled / sin;
                double TransVertLine = TransHorLine * cos;
                double InvertedLengthG = (ConstraintPointerY + TransVertLine) - o;
                double OrthogXnewG = InvertedLengthG * cos;
                double OrthogYnewG = InvertedLengthG * sin;
                double MajorDiagbar = (o - TransVertLine) + (OrthogXnewG * cos);
                // Only steps whose derived lengths stay in range (InvertedLengthG non-negative,
                // MajorDiagbar within 0..o) yield a candidate.
                if ((InvertedLengthG >= 0) && (MajorDiagbar <= o) && (MajorDiagbar >= 0)) {
                    SizeF2 candidate = new SizeF2();
                    // The two lengths are assigned to width and height in opposite order for w <
                    // h, mirroring the earlier swap into i and o.
                    if (w < h) {
                        candidate = new SizeF2(TransHorLine - OrthogXnewG, ConstraintPointerX - OrthogYnewG);
                    } else {
                        candidate = new SizeF2(ConstraintPointerX - OrthogYnewG, TransHorLine - OrthogXnewG);
                    }

                    // Keeps the largest-area candidate; on equal area the earlier step stays.
                    if ((candidate.getHeight() * candidate.getWidth()) > (result.getWidth() * result.getHeight())) {
                        candidate.copyTo(result);
                    }

                }
            }

            // If no step passed the range test, the default-constructed result is returned.
            return result;
        }
    }

    public static double distance(DoublePoint p1, DoublePoint p2) {
        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        return MathUtils.sqrt(dx * dx + dy * dy);
    }

    /**
     * Solves p1 + r(p2 - p1) = p3 + s(p4 - p3) with a shared determinant; returns 0 for
     * (near-)parallel lines, 1 for a hit and -1 for a miss, and always assigns intersection[0], an
     * empty DoublePoint unless the result is 1.
     */
    public static int intersectSegments(DoublePoint p1, DoublePoint p2, DoublePoint p3, DoublePoint p4, DoublePoint[] intersection) {
        double EPSILON = 0.0000001;
        double denom = (p1.getX() - p2.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p4.getX() - p3.getX());
        double s_numer = (p1.getX() - p3.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p3.getY()) * (p4.getX() - p3.getX());
        double r_numer = (p1.getX() - p2.getX()) * (p1.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p1.getX() - p3.getX());
        if (MathUtils.absDouble(denom) < EPSILON) {
            intersection[0] = new DoublePoint();
            return 0;
        }

        double r = s_numer / denom;
        double s = r_numer / denom;
        // r must lie within the first segment, with 1e-7 slack at both ends; s only has to be
        // non-negative, so any hit on the ray from p3 through p4 counts. Example: p1 (0,0), p2
        // (2,0), p3 (1,-1), p4 (1,1) give r = s = 0.5 and the point (1,0).
        if ((-EPSILON <= r) && (r <= 1.0000001) && (-EPSILON <= s)) {
            intersection[0] = new DoublePoint(p1.getX() + r * (p2.getX() - p1.getX()), p1.getY() + r * (p2.getY() - p1.getY()));
            return 1;
        } else {
            intersection[0] = new DoublePoint();
            return -1;
        }
    }

    /**
     * Finds the crossing of the circle around oc met first when walking from pc toward qc, and
     * reports it only if it lies on the segment pc-qc.
     */
    public static boolean intersectCircleLine(DoublePoint oc, double radius, DoublePoint pc, DoublePoint qc, DoublePoint[] poc) {
        LayoutPoint direction = new LayoutPoint(qc.getX() - pc.getX(), qc.getY() - pc.getY());
        DoublePoint intersection1 = new DoublePoint();
        DoublePoint[] tmp = new DoublePoint[]{intersection1};
        LayoutPoint normal = direction.getPerpendicular().getUnit();
        // A line through the center along the unit normal of pq meets line pq at the foot of the
        // perpendicular from oc.
        boolean lineIntersects = intersectLines(oc.copy(), new DoublePoint(oc.getX() + normal.getX(), oc.getY() + normal.getY()), pc.copy(), qc.copy(), tmp) > 0;
        // intersectLines replaces tmp[0] with a new object, so the result must be copied back into
        // intersection1 before it is read.
        tmp[0].copyTo(intersection1);
        if (lineIntersects) {
            double top = distance(intersection1.copy(), oc.copy());
            // Half the chord length by Pythagoras. Example: center (0,0), radius 5, segment
            // (-10,3)-(10,3) gives foot (0,3), top 3, bottom 4 and candidate (-4,3), which lies on
            // the segment, so true.
            double bottom = MathUtils.sqrt(radius * radius - top * top);
            LayoutPoint v = direction.normalize();
            poc[0] = new DoublePoint(intersection1.getX() - v.getX() * bottom, intersection1.getY() - v.getY() * bottom);
            if (isCollinearOverlap(pc.copy(), qc.copy(), poc[0].copy())) {
                return true;
            }

        }

        // On any miss poc[0] is reset to an empty point, so a rejected candidate is not left
        // behind.
        poc[0] = new DoublePoint();
        return false;
    }

    /**
     * Same determinant solution as intersectSegments but for infinite lines: there is no range
     * check, so any non-parallel pair returns 1 with the crossing point.
     */
    public static int intersectLines(DoublePoint p1, DoublePoint p2, DoublePoint p3, DoublePoint p4, DoublePoint[] intersection) {
        double denom = (p1.getX() - p2.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p4.getX() - p3.getX());
        double s_numer = (p1.getX() - p3.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p3.getY()) * (p4.getX() - p3.getX());
        double EPSILON = 0.0000001;
        if (MathUtils.absDouble(denom) < EPSILON) {
            intersection[0] = new DoublePoint();
            return 0;
        }

        double s = s_numer / denom;
        intersection[0] = new DoublePoint(p1.getX() + s * (p2.getX() - p1.getX()), p1.getY() + s * (p2.getY() - p1.getY()));
        return 1;
    }

    /**
     * Inclusive: a value equal to the tolerance b still counts as zero.
     */
    public static boolean isZeroWithin(double a, double b) {
        return MathUtils.absDouble(a) <= b;
    }

    /**
     * Compares each axis separately, a square tolerance box rather than a circle: (0,0) and
     * (1e-5,1e-5) match at epsilon 1e-5.
     */
    public static boolean approxEqualPoints(DoublePoint p, DoublePoint q, double epsilon) {
        return (MathUtils.absDouble(p.getX() - q.getX()) <= epsilon) && (MathUtils.absDouble(p.getY() - q.getY()) <= epsilon);
    }

    /**
     * True when p3 lies on the closed segment p1-p2, first by matching either endpoint within
     * 1e-5, then by a near-zero cross product with dot products placing p3 between the ends.
     * Example: p1 (0,0), p2 (10,0), p3 (4,0) give cross 0, d1 40, d2 -60, so true; p3 (12,0) gives
     * d2 20, so false.
     */
    public static boolean isCollinearOverlap(DoublePoint p1, DoublePoint p2, DoublePoint p3) {
        double EPSILON = 0.00001;
        if (approxEqualPoints(p1.copy(), p3.copy(), (float) (EPSILON))) {
            return true;
        }

        if (approxEqualPoints(p2.copy(), p3.copy(), (float) (EPSILON))) {
            return true;
        }

        DoublePoint v21 = new DoublePoint(p2.getX() - p1.getX(), p2.getY() - p1.getY());
        DoublePoint v31 = new DoublePoint(p3.getX() - p1.getX(), p3.getY() - p1.getY());
        DoublePoint v32 = new DoublePoint(p3.getX() - p2.getX(), p3.getY() - p2.getY());
        // cross is not divided by the lengths, so the 1e-7 collinearity test is relatively tighter
        // for longer segments.
        double cross = v21.getX() * v31.getY() - v31.getX() * v21.getY();
        double d1 = v21.getX() * v31.getX() + v21.getY() * v31.getY();
        double d2 = v21.getX() * v32.getX() + v21.getY() * v32.getY();
        // d1 >= 0 keeps p3 from lying before p1 and d2 <= 0 keeps it from lying past p2, each with
        // 1e-7 slack.
        if (((isZeroWithin(cross, 0.0000001)) && (d1 > -0.0000001)) && (d2 < 0.0000001)) {
            return true;
        }

        return false;
    }

    /**
     * Linear rescale by 360/127, e.g. 127 maps to 360 and 63.5 to 180; fromAngle is its inverse.
     */
    public static double scaleToAngle(double a) {
        return a * 360 / 127;
    }

    public static double fromAngle(double a) {
        return a / 360 * 127;
    }

    /**
     * Java's % keeps the sign of the dividend, so negative results need one extra turn: -30 gives
     * 330 and 725 gives 5.
     */
    public static double normalizeAngle(double angle) {
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }

        return angle;
    }

    /**
     * Returns true when the magnitudes differ by more than about 0.01% (smaller over larger below
     * 0.9999): 1 and 2 give 0.5, true; 3 and -3 give 1, false; zero and non-zero give 0, true.
     * Both zero return false early, which also avoids 0/0.
     */
    public static boolean isNearlyParallel(double r1, double r2) {
        if ((r1 == 0) && (r2 == 0)) {
            return false;
        }

        r1 = MathUtils.absDouble(r1);
        r2 = MathUtils.absDouble(r2);
        double min = MathUtils.minDouble(r1, r2);
        double max = MathUtils.maxDouble(r1, r2);
        return isBelowThreshold(min / max);
    }

    public static boolean isBelowThreshold(double diff) {
        return diff < 0.9999;
    }

    /**
     * Fits a shape whose width:height equals ratio inside the given box. Ratio 2 in 100x80 gives
     * 100x50; ratio 0.5 in 100x300 first makes the width 150, then scales by 100/150 to 100x200;
     * ratio 1 makes a square of the smaller side. A zero side returns the input unchanged.
     */
    public static SizeF2 makeEllipse(double ratio, double width, double height) {
        if ((width == 0) || (height == 0)) {
            return new SizeF2(width, height);
        } else {
            double adjustedH = height;
            double adjustedW = width;
            if (ratio < 1) {
                adjustedW = height * ratio;
            } else if (ratio == 1) {
                if (width < height) {
                    adjustedH = width;
                } else {
                    adjustedW = height;
                }

            } else {
                adjustedH = width / ratio;
            }

            // Each factor is capped at 1, so the shape is only ever shrunk; taking the smaller
            // factor keeps the ratio while fitting both sides.
            double scaleX = MathUtils.minDouble(1, (width / adjustedW));
            double scaleY = MathUtils.minDouble(1, (height / adjustedH));
            double minScale = MathUtils.minDouble(scaleX, scaleY);
            double outH = adjustedH * minScale;
            double outW = adjustedW * minScale;
            return new SizeF2(outW, outH);
        }
    }

    public static boolean isMarkerTypeA(int type) {
        return (type == 0x3d) || (type == 0xf);
    }

    public static boolean isMarkerTypeB(int type) {
        return (type == 0x16) || (type == 0x1b);
    }

    public static boolean isRangeMarker(int type) {
        // Both ends of the range are inclusive.
        return (type >= 0x23) && (type <= 0x3c);
    }

    /**
     * Rotates the rectangle (0,0,w,h) about its own center and converts the rectangle that
     * transformRect yields back to doubles; the transform itself runs in float precision.
     */
    private static RectangleD getRotatedBounds(SizeF2 size, double angle) {
        Matrix2 rotation = new Matrix2();
        rotation.rotateAround((float) (angle), new FloatPoint((float) (size.getWidth() / 2.0), (float) (size.getHeight() / 2.0)));
        RectangleF2 bounds = rotation.transformRect(new RectangleF2(0, 0, (float) (size.getWidth()), (float) (size.getHeight()))).copy();
        return new RectangleD(bounds.getX(), bounds.getY(), bounds.getRight(), bounds.getBottom());
    }

    /**
     * Given a regular angle (range of 0 to 360), collapses angle between 0 and
     * 90.
     */
    private static double foldAngle(double angle) {
        if (angle < 0) {
            angle = 360 + angle;
        }

        // The reflection keeps the acute angle: 300 becomes 60.
        if (angle > 270) {
            angle = 360 - angle;
        } else if (angle >= 180) {
            angle -= 180;
            // avoids 0 in case of prev angle is 180
            angle += 0.0001;
        } else if (angle > 90) {
            // 120 becomes 60; angles up to 90 pass through unchanged.
            angle = 180 - angle;
        }

        return angle;
    }

    /**
     * Moves an outside point to where the line from the rectangle's center to it crosses the
     * border, Cohen-Sutherland style with outcodes; an inside point is returned as is. With bounds
     * 0..10 on both axes and point (20,5), the right edge gives y = 5, so (10,5).
     */
    public static DoublePoint clipToBounds(RectangleD bounds, DoublePoint point) {
        double left = bounds.getX();
        double right = bounds.getRight();
        double top = bounds.getY();
        double bottom = bounds.getBottom();
        double midx = left + (right - left) / 2.0f;
        double midy = top + (bottom - top) / 2.0f;
        double x = point.getX();
        double y = point.getY();
        int outcode0 = computeOutcode(bounds.copy(), midx, midy);
        int outcode1 = computeOutcode(bounds.copy(), x, y);
        // Loops until both ends are inside; each pass moves one end onto the edge named by its
        // outcode and recomputes that outcode, so a point beyond a corner may take two passes.
        while ((outcode0 | outcode1) != 0) {
            // Both ends outside the same edge means the segment misses the rectangle; the loop
            // stops and returns the point as last moved.
            if ((outcode0 & outcode1) != 0) {
                break;
            }

            // The center end is clipped first whenever it is outside.
            int outcode = outcode0 != 0 ? outcode0 : outcode1;
            double new_x = 0, new_y = 0;
            // Each edge solves for the other coordinate by similar triangles along the
            // center-to-point line; the top and bottom edges are tried before right and left.
            if ((outcode & 0x1000) == 0x1000) // top
            {
                new_x = midx + (x - midx) * (top - midy) / (y - midy);
                new_y = top;
            } else if ((outcode & 0x0100) == 0x0100) // bottom
            {
                new_x = midx + (x - midx) * (bottom - midy) / (y - midy);
                new_y = bottom;
            } else if ((outcode & 0x0010) == 0x0010) // right
            {
                new_y = midy + (y - midy) * (right - midx) / (x - midx);
                new_x = right;
            } else if ((outcode & 0x0001) == 0x0001) // left
            {
                new_y = midy + (y - midy) * (left - midx) / (x - midx);
                new_x = left;
            }

            if (outcode == outcode0) {
                midx = new_x;
                midy = new_y;
                outcode0 = computeOutcode(bounds.copy(), midx, midy);
            } else {
                x = new_x;
                y = new_y;
                outcode1 = computeOutcode(bounds.copy(), x, y);
            }
        }

        return new DoublePoint(x, y);
    }

    /**
     * Returns the center shifted by a, half the larger side, along the perpendicular of the unit
     * direction from the center toward point; the smaller side does not enter.
     */
    public static DoublePoint nearestEllipsePoint(RectangleD ellipse, DoublePoint point) {
        double a = MathUtils.maxDouble(ellipse.getWidth(), ellipse.getHeight()) / 2.0;
        DoublePoint c = ellipse.getCenter().copy();
        LayoutPoint delta = DoublePoint.subtract(point, c).normalize();
        LayoutPoint shift;
        // When the normalized offset has near-zero length, no shift is applied and the center
        // itself is returned.
        if (isZeroWithin(delta.getLength(), 0.000001)) {
            shift = new LayoutPoint();
        } else {
            shift = LayoutPoint.scale(delta.getPerpendicular(), a);
        }

        return new DoublePoint(c.getX() + shift.getX(), c.getY() + shift.getY());
    }

    /**
     * Each squared offset is divided by the squared full width or height; a sum of exactly 1
     * counts as inside, e.g. width 10 with offset (10,0).
     */
    public static boolean isInsideEllipse(RectangleD ellipse, DoublePoint point) {
        double x = point.getX() - ellipse.getCenter().getX();
        double y = point.getY() - ellipse.getCenter().getY();
        return ((x * x) / (ellipse.getWidth() * ellipse.getWidth())) + ((y * y) / (ellipse.getHeight() * ellipse.getHeight())) <= 1;
    }

    /**
     * Finds the point on the origin-centered, axis-aligned ellipse with semi-axes width and height
     * nearest to point and returns its distance; the point goes into the existing intersection[0]
     * by copyTo.
     */
    public static double solveEllipseArc(SizeF2 ellipse, DoublePoint point, DoublePoint[] intersection) {
        double a = ellipse.getWidth();
        double b = ellipse.getHeight();
        double a2 = a;
        double b2 = b;
        double x = point.getX();
        double y = point.getY();
        double x1 = 0;
        double y1 = 0;
        // Swapping both axes and coordinates makes a2 >= b2, which computeArcParams requires; the
        // result is swapped back below under the same test.
        if (b > a) {
            a2 = ellipse.getHeight();
            b2 = ellipse.getWidth();
            x = point.getY();
            y = point.getX();
        }

        // The search runs in the first quadrant on absolute values.
        double absX = MathUtils.absDouble(x);
        double absY = MathUtils.absDouble(y);
        double[] x1New = new double[]{x1};
        double[] y1New = new double[]{y1};
        double distance = computeArcParams(a2, b2, absX, absY, x1New, y1New);
        x1 = x1New[0];
        y1 = y1New[0];
        // The input's signs are restored, e.g. point (-3,4) is solved as (3,4) and its result gets
        // a negative x.
        if (x < 0) {
            x1 = -x1;
        }

        if (y < 0) {
            y1 = -y1;
        }

        DoublePoint result;
        if (ellipse.getWidth() < ellipse.getHeight()) {
            result = new DoublePoint(y1, x1);
        } else {
            result = new DoublePoint(x1, y1);
        }

        result.copyTo(intersection[0]);
        return distance;
    }

    /**
     * Expects a >= b and non-negative x and y. Points off both axes use bisection; on the y axis
     * the nearest point is (0,b); on the x axis it is (a,0) or an interior solution when a*x < a^2
     * - b^2.
     */
    private static double computeArcParams(double a, double b, double x, double y, double[] x1, double[] y1) {
        double distance = 0;
        if (y > 0) {
            if (x > 0) {
                double r = x / a;
                double s = y / b;
                // d is negative inside, zero on and positive outside the ellipse; a point exactly
                // on it is its own answer, with distance 0.
                double d = square(r) + square(s) - 1;
                if (d != 0) {
                    double r0 = square(a / b);
                    double s0 = bisectRoot(r0, r, s, d);
                    x1[0] = r0 * x / (s0 + r0);
                    y1[0] = y / (s0 + 1);
                    distance = MathUtils.sqrt(square(x1[0] - x) + square(y1[0] - y));
                } else {
                    x1[0] = x;
                    y1[0] = y;
                }

            } else {
                x1[0] = 0;
                y1[0] = b;
                distance = MathUtils.absDouble(y - b);
            }

        } else {
            // Example: a = 5, b = 3 (a^2 - b^2 = 16), x = 2: 10 < 16, so xe = 0.625 and the foot
            // is (3.125, about 2.34); with x = 4, 20 is not below 16, so the foot is (5,0).
            double discriminant = a * x;
            double term1 = square(a) - square(b);
            if (discriminant < term1) {
                double xe = discriminant / term1;
                double ye = MathUtils.sqrt(1 - xe * xe);
                x1[0] = a * xe;
                y1[0] = b * ye;
                distance = MathUtils.sqrt(square(x1[0] - x) + square(y1[0]));
            } else {
                x1[0] = a;
                y1[0] = 0;
                distance = MathUtils.absDouble(x - a);
            }

        }

        return distance;
    }

    private static double square(double x) {
        return x * x;
    }

    /**
     * Bisects F(t) = (k*r/(t+k))^2 + (s/(t+1))^2 - 1, which falls as t grows, between s - 1 and
     * either 0 for an inside point or hypot(k*r, s) - 1. Ten halvings shrink the bracket
     * 1024-fold.
     */
    private static double bisectRoot(double k, double r, double s, double d) {
        final int kMaxIterations = 10;
        double kr = k * r;
        double t0 = s - 1;
        double t1 = d < 0 ? 0 : hypot(kr, s) - 1;
        double ti = 0;
        for (int i = 0; i < kMaxIterations; ++i) {
            ti = (t0 + t1) / 2;
            // Stops early once the midpoint can no longer move, or below when F is exactly zero.
            if ((ti == t0) || (ti == t1)) {
                break;
            }

            double di = square(kr / (ti + k)) + square(s / (ti + 1)) - 1;
            // F above zero means the root lies higher, so the lower bound moves up.
            if (di > 0) {
                t0 = ti;
            } else if (di < 0) {
                t1 = ti;
            } else {
                break;
            }

        }

        return ti;
    }

    /**
     * Plain sqrt of the sum of squares, used here only for the bracket's upper end.
     */
    private static double hypot(double x, double y) {
        return MathUtils.sqrt(x * x + y * y);
    }

    /**
     * Builds a bit mask: 0x1 left, 0x10 right, 0x100 bottom, 0x1000 top, matching the masks
     * clipToBounds tests; each axis sets at most one bit, and 0 means inside or on the border.
     */
    private static int computeOutcode(RectangleD bounds, double x, double y) {
        int INSIDE = 0; // 0000
        int LEFT = 1; // 0001
        int RIGHT = 16; // 0010
        int BOTTOM = 256; // 0100
        int TOP = 4096; // 1000
        int code;
        code = INSIDE;
        if (x < bounds.getX()) {
            code |= LEFT;
        } else if (x > bounds.getRight()) {
            code |= RIGHT;
        }

        // A y smaller than bounds.getY() sets TOP, so the top edge is the minimum y.
        if (y < bounds.getY()) {
            code |= TOP;
        } else if (y > bounds.getBottom()) {
            code |= BOTTOM;
        }

        return code;
    }
}
