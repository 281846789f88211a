/*
 * Provides static 2D and 3D geometry helpers for spline and CAD drawing code: angle and degree
 * conversions, collinearity tests, infinite-line intersection, signed distances, and orientation
 * tests based on cross products. The methods hold no state. Intersection results go back through
 * single-element arrays that the caller supplies. The planar helpers read only X and Y.
 * orientationOfPoint is the shared building block for compareSegments and isPointInTriangle, and
 * orientedArea serves as the degeneracy test in nearestPointOnSegment.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class GeometryUtils {
    /**
     * Multiplies by 180/π and narrows the result to float, so very large inputs lose precision.
     */
    public static float radToDeg(double radians) {
        return (float) (radians * 57.29577951308232);
    }

    public static double degToRad(double degrees) {
        return degrees * Math.PI / 180;
    }

    /**
     * Returns the angle in radians at vertex b between rays b→a and b→c in the XY plane, using the
     * dot product divided by the product of the two lengths. For a=(1,0), b=(0,0), c=(0,1), the
     * dot product is 0, so acos gives π/2.
     */
    public static float angleAt(Vector4 a, Vector4 b, Vector4 c) {
        if (isCollinear(a, b, c)) {
            // The acos path is skipped for near-collinear points because the ratio can drift
            // slightly past ±1. A negative dot product means a and c lie on opposite sides of b,
            // which gives π; otherwise the result is 0.
            if ((a.getX() - b.getX()) * (c.getX() - b.getX()) + (a.getY() - b.getY()) * (c.getY() - b.getY()) < 0) {
                return (float) Math.PI;
            }
            return 0;
        } else {
            return (float) MathOps.acos(((a.getX() - b.getX()) * (c.getX() - b.getX()) + (a.getY() - b.getY()) * (c.getY() - b.getY())) / (Vector4.distance(a, b) * Vector4.distance(b, c)));
        }
    }

    /**
     * Tests whether twice the signed triangle area is below an absolute 0.1, so the tolerance does
     * not scale with coordinate size. For (0,0), (1,0), (2,0.04), the expression is -0.04, so the
     * points count as collinear.
     */
    public static boolean isCollinear(Vector4 p1, Vector4 p2, Vector4 p3) {
        double epsilon = 0.1;
        return (MathOps.abs((p1.getY() - p2.getY()) * (p1.getX() - p3.getX()) - (p1.getY() - p3.getY()) * (p1.getX() - p2.getX())) < epsilon);
    }

    /**
     * Applies the same area test as isCollinear to Vector3 inputs with a tolerance the caller
     * chooses; Z is ignored.
     */
    public static boolean isCollinearWithin(Vector3 a, Vector3 b, Vector3 c, double tolerance) {
        return ((MathOps.abs((a.getY() - b.getY()) * (a.getX() - c.getX()) - (a.getY() - c.getY()) * (a.getX() - b.getX())) < tolerance));
    }

    /**
     * Intersects the infinite lines p1p2 and p3p4. Parallel or nearly parallel lines yield the
     * (0,0) vector, so callers that need to tell that case apart should use intersectLines and its
     * boolean result.
     */
    public static Vector3 lineIntersection(Vector3 p1, Vector3 p2, Vector3 p3, Vector3 p4) {
        Vector3[] res = new Vector3[]{null};
        intersectLines(p1, p2, p3, p4, res);
        return res[0];
    }

    public static Vector3 lineIntersectionCoords(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        Vector3[] res = new Vector3[]{null};
        intersectLinesCoords(x1, y1, x2, y2, x3, y3, x4, y4, res);
        return res[0];
    }

    /**
     * Writes each line as a·x + b·y = c and solves the pair with Cramer's rule. For p1=(0,0),
     * p2=(2,2), p3=(0,2), p4=(2,0): a1=2, b1=-2, c1=0, a2=-2, b2=-2, c2=-4, delta=-8, which gives
     * the point (1,1). The lines are unbounded, so the point may lie outside both segments.
     */
    public static boolean intersectLines(Vector3 p1, Vector3 p2, Vector3 p3, Vector3 p4, Vector3[] result) {
        double a1 = p2.getY() - p1.getY();
        double b1 = p1.getX() - p2.getX();
        double c1 = (a1 * p1.getX()) + (b1 * p1.getY());
        double a2 = p4.getY() - p3.getY();
        double b2 = p3.getX() - p4.getX();
        double c2 = (a2 * p3.getX()) + (b2 * p3.getY());
        double delta = (a1 * b2) - (a2 * b1);
        // A determinant at or below about 1e-7 is treated as parallel, and result[0] is still
        // overwritten with (0,0).
        if (MathOps.abs(delta) > 1.0000000116860974e-07) {
            result[0] = new Vector3(((b2 * c1) - (b1 * c2)) / delta, ((a1 * c2) - (a2 * c1)) / delta);
            return true;
        } else {
            result[0] = new Vector3(0, 0);
            return false;
        }
    }

    /**
     * Performs the same Cramer's-rule solve as intersectLines, but on raw coordinates, so no
     * Vector3 inputs need to be built.
     */
    static boolean intersectLinesCoords(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, Vector3[] result) {
        double a1 = y2 - y1;
        double b1 = x1 - x2;
        double c1 = (a1 * x1) + (b1 * y1);
        double a2 = y4 - y3;
        double b2 = x3 - x4;
        double c2 = (a2 * x3) + (b2 * y3);
        double delta = (a1 * b2) - (a2 * b1);
        if (MathOps.abs(delta) > 1.0000000116860974e-07) {
            result[0] = new Vector3(((b2 * c1) - (b1 * c2)) / delta, ((a1 * c2) - (a2 * c1)) / delta);
            return true;
        } else {
            result[0] = new Vector3(0, 0);
            return false;
        }
    }


    /**
     * Returns the Z component of (p2−p1)×(p3−p1). It is positive when p3 lies counterclockwise
     * from p1→p2 with Y pointing up, and zero when the points are collinear.
     */
    public static double crossProduct(double x1, double y1, double x2, double y2, double x3, double y3) {
        return (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
    }

    public static double distance(Vector3 a, Vector3 b) {
        return MathOps.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX()) + (a.getY() - b.getY()) * (a.getY() - b.getY()));
    }

    /**
     * Returns a signed distance from (x,y) to the line through the two points. For the line
     * (0,0)–(1,0) and the point (0,1), the result is -1. If both line points coincide, the
     * denominator is zero and the double division yields Infinity or NaN.
     */
    public static double pointLineDistance(double x, double y, double x1, double y1, double x2, double y2) {
        return (x * (y2 - y1) - y * (x2 - x1) + x2 * y1 - y2 * x1) / MathOps.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static float directionAngle(Vector3 bsplinePoint, Vector3 controlPoint) {
        float angle = 0;
        // dx holds the Y difference and dy the X difference, so ratio is rise over run. Only
        // exactly coincident points pass the MIN_VALUE check, because no positive double is
        // smaller.
        double dx = controlPoint.getY() - bsplinePoint.getY();
        double dy = controlPoint.getX() - bsplinePoint.getX();
        float slope = 0;

        // slope is 0 if bsplinePoint and controlPoint are same
        if (MathOps.abs(dx) < Double.MIN_VALUE
                && MathOps.abs(dy) < Double.MIN_VALUE) {
            slope = 0;
        } else {
            // find the slope of two points to obtain the
            // direction value
            double ratio = dx / dy;

            // An infinite or very steep slope is treated as a vertical line
            if (DoubleUtils.isInfinity(ratio)
                    || MathOps.abs(ratio) > 1E+10) {
                if (dx >= 0.0) {
                    slope = 90.0f;
                } else {
                    slope = -90.0f;
                }
            } else // Otherwise compute the angle
            {
                // The quadrant corrections extend atan's range to (-180, 180]. For control (-1,1)
                // relative to (0,0): ratio is -1, atan gives -45, and because dy<0 and dx>=0, 180
                // is added to reach 135.
                slope = radToDeg(MathOps.atan(ratio));
                if (dy < 0.0
                        && dx >= 0.0) {
                    slope += 180.0f;
                } else if (dy < 0.0 && dx < 0.0) {
                    slope -= 180.0f;
                }
            }
        }

        // The sign is flipped, so the result falls in [-180, 180): control (1,1) returns -45, and
        // (-1,1) returns -135.
        return -slope;
    }

    /**
     * Adds 360 only once, so inputs from -360 up come out in [0, 360), while anything below -360
     * stays negative.
     */
    static float normalizeAngle(float angle) {
        return angle < 0 ? angle + 360 : angle;
    }

    static float negateAngle(float angle) {
        return -angle;
    }

    /**
     * Builds the normal (p1−p2)×(p3−p2) and returns 0 only when it is exactly zero. Otherwise the
     * X, Y and Z signs of p itself, not p relative to the triangle, are compared with the normal's
     * signs. Any mismatch, including zero against nonzero, gives 1.
     */
    public static int orientationOfPoint(Vector3 p1, Vector3 p2, Vector3 p3, Vector3 p) {
        // First line is drawn between first and second points
        // Second line is drawn between second and third points
        Vector3 normal = Vector3.cross(Vector3.subtract(p1, p2), Vector3.subtract(p3, p2));

        // all the points are on a line
        if (normal.lengthSquared() == 0) {
            return 0; // 3 colinear points
        }
        // if p & normal have the same coordinate signs then p is below triangle
        if ((MathOps.sign(normal.getX()) == MathOps.sign(p.getX()))
                && (MathOps.sign(normal.getY()) == MathOps.sign(p.getY()))
                && (MathOps.sign(normal.getZ()) == MathOps.sign(p.getZ()))) {
            return -1; // p is below
        } else {
            return 1; // p is above
        }
    }

    /**
     * Combines three orientation tests of r, against triangles (p1,p2,q1), (p1,p2,q2) and
     * (p1,q1,q2), into an ordering of -1, 0 or 1. o5 selects the branch, and o3 or o4 being zero
     * marks a degenerate triangle that needs a tie-break.
     */
    public static int compareSegments(Vector3 p1, Vector3 p2, Vector3 q1, Vector3 q2, Vector3 r) {
        int o3 = orientationOfPoint(p1, p2, q2, r);
        int o4 = orientationOfPoint(p1, q1, q2, r);
        int o5 = orientationOfPoint(p1, p2, q1, r);

        if (o5 > 0) {
            if (o3 > 0 && o4 < 0) {
                return 1;
            } else if (o3 == 0) {
                // In the tie-break, 0 is returned when both offsets from p1 share X and Y signs,
                // meaning they point into the same quadrant. Under o5>0 a mismatch gives -1.
                Vector3 cp1 = Vector3.subtract(p2, p1);
                Vector3 cp2 = Vector3.subtract(q2, p1);
                if (MathOps.sign(cp1.getX()) == MathOps.sign(cp2.getX())
                        && MathOps.sign(cp1.getY()) == MathOps.sign(cp2.getY())) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (o4 == 0) {
                Vector3 cp1 = Vector3.subtract(q1, p1);
                Vector3 cp2 = Vector3.subtract(q2, p1);
                if (MathOps.sign(cp1.getX()) == MathOps.sign(cp2.getX())
                        && MathOps.sign(cp1.getY()) == MathOps.sign(cp2.getY())) {
                    return 0;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } else if (o5 < 0) {
            // This branch accepts either condition, unlike the o5>0 branch, which needs both, and
            // its tie-breaks return 1 on a sign mismatch.
            if (o3 > 0 || o4 < 0) {
                return 1;
            } else if (o3 == 0) {
                Vector3 cp1 = Vector3.subtract(p2, p1);
                Vector3 cp2 = Vector3.subtract(q2, p1);
                if (MathOps.sign(cp1.getX()) == MathOps.sign(cp2.getX())
                        && MathOps.sign(cp1.getY()) == MathOps.sign(cp2.getY())) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (o4 == 0) {
                Vector3 cp1 = Vector3.subtract(q1, p1);
                Vector3 cp2 = Vector3.subtract(q2, p1);
                if (MathOps.sign(cp1.getX()) == MathOps.sign(cp2.getX())
                        && MathOps.sign(cp1.getY()) == MathOps.sign(cp2.getY())) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        } else if (o5 == 0) {
            // When r is level with (p1,p2,q1), the result follows o3 alone.
            if (o3 > 0) {
                return 1;
            } else if (o3 < 0) {
                return -1;
            } else {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Runs orientationOfPoint on the normal for the three fans (p0,p3,p1), (p1,p3,p2) and
     * (p2,p3,p0), which share p3 as their middle vertex. The result is true when each test gives 0
     * or -1.
     */
    public static boolean isPointInTriangle(Vector3 p0, Vector3 p1, Vector3 p2, Vector3 p3, Vector3 normal) {
        int o1 = orientationOfPoint(p0, p3, p1, normal);
        int o2 = orientationOfPoint(p1, p3, p2, normal);
        int o3 = orientationOfPoint(p2, p3, p0, normal);
        return o1 != 1 && o2 != 1 && o3 != 1;
    }

    /**
     * Returns |ab×ac|², which is four times the squared triangle area, so it is never negative.
     * For (0,0,0), (1,0,0), (0,1,0) it returns 1, while the area is 0.5.
     */
    public static double orientedArea(Vector3 a, Vector3 b, Vector3 c) {
        Vector3 ab = Vector3.subtract(b, a);
        Vector3 ac = Vector3.subtract(c, a);
        return Vector3.cross(ab, ac).lengthSquared();
    }

    /**
     * Casts the ray p + t·direction onto the line through start and end. On success it writes the
     * hit point to closestPt[0] and the squared distance from p to that point to parameter[0].
     * Both arrays must have at least one slot.
     */
    public static boolean nearestPointOnSegment(Vector3[] closestPt, double[] parameter, Vector3 p, Vector3 direction, Vector3 start, Vector3 end, Vector3 normal) {
        Vector3 segmentDirection = Vector3.subtract(end, start);
        Vector3 ptp0 = Vector3.subtract(start, p);

        Vector3 normalCrossDirection = Vector3.cross(direction, segmentDirection);
        Vector3 ptp0CrossDirection = Vector3.cross(ptp0, segmentDirection);

        // handle degeneracies
        if ((orientedArea(start, end, p) == 0) && (orientedArea(start, end, Vector3.add(p, direction)) == 0)) {
            {
                // ray lies on line defined by segment
                Vector3 cp = Vector3.subtract(start, p);
                // This special case applies only when the ray lies on the segment's line and
                // start−p equals normal component by component.
                if ((cp.getX() == normal.getX())
                        && (cp.getY() == normal.getY())
                        && (cp.getZ() == normal.getZ())) {
                    closestPt[0] = start;
                    parameter[0] = cp.lengthSquared();
                    return true;
                }
            }
        }

        // intersect the segment and the ray
        if (normalCrossDirection.lengthSquared() > 0.0) {
            // Solves the 3D line–line intersection for t. A zero cross product (direction parallel
            // to the segment) skips this step, and negative t, which lies behind p, is rejected.
            double t = Vector3.dot(ptp0CrossDirection, normalCrossDirection) / normalCrossDirection.lengthSquared();
            if (t >= 0.0) {
                closestPt[0] = Vector3.add(p, Vector3.scale(direction, t));
                parameter[0] = Vector3.scale(direction, t).lengthSquared();
                // Accepts points inside the circle that has the segment as its diameter; for
                // points on the line, this is exactly the segment. With segment (0,0)–(4,0), the
                // point (1,0) gives 1+9=10≤16 and passes, while (5,0) gives 26 and fails.
                if ((Vector3.subtract(closestPt[0], start).lengthSquared() + Vector3.subtract(closestPt[0], end).lengthSquared()) <= segmentDirection.lengthSquared()) {
                    return true;
                }
            }
        }

        // On failure both outputs are reset, so stale values from the ray step do not leak to the
        // caller.
        closestPt[0] = Vector3.create();
        parameter[0] = 0.0;
        return false;
    }
}
