package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.arrays2.MathUtils;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:MethodParamName", "checkstyle:LocalVariableName",
  "checkstyle:ParameterName"})
final class GeometryUtil {
  // Checks if number is close to zero
  public static boolean isNearZero(double num, double epsilon_in) {
    return MathUtils.absDouble(num) <= epsilon_in;
  }

  // Tolerance scales with the larger magnitude: 1000 and 1000.5 at 1e-3 pass, since 0.5 <= 1.0. At
  // zero, only exact equality passes.
  public static boolean isNearEqual(double num1, double num2, double epsilon_in) {
    return MathUtils.absDouble(num1 - num2)
      <= MathUtils.maxDouble(MathUtils.absDouble(num1), MathUtils.absDouble(num2)) * epsilon_in;
  }

  // Checks if points 1 and 2 are close to represent same point with given epsilon
  public static boolean isNear(Point2 p1, Point2 p2, double epsilon_in) {
    // Each axis is tested relatively on its own. 0 against 1e-10 at 1e-3 fails, because the
    // allowed gap is only 1e-13.
    return MathUtils.absDouble(p1.getX() - p2.getX()) <= MathUtils
      .maxDouble(MathUtils.absDouble(p1.getX()), MathUtils.absDouble(p2.getX())) * epsilon_in
      && MathUtils.absDouble(p1.getY() - p2.getY()) <= MathUtils
      .maxDouble(MathUtils.absDouble(p1.getY()), MathUtils.absDouble(p2.getY())) * epsilon_in;
  }

  /*!
   * Find the orientation of a point against a segment
   * considering double numbers precision
   */
  public static int orientation(Point2 a, Point2 b, Point2 c, Point2 p) {
    // Returns 1 when p lies on the same side of line ab as c, -1 on the opposite side, and 0 when
    // the doubled area of a, b, p is within 1e-7 of zero. That tolerance is absolute, not scaled.
    double delta;
    double cpaDelta = (a.getX() - c.getX()) * (b.getY() - c.getY())
      - (b.getX() - c.getX()) * (a.getY() - c.getY());
    double cppDelta = (a.getX() - p.getX()) * (b.getY() - p.getY())
      - (b.getX() - p.getX()) * (a.getY() - p.getY());
    if (isNearZero(cppDelta, 1e-07)) {
      delta = 0.0;
    } else {
      delta = cppDelta * cpaDelta;
    }

    if (delta > 0.0) {
      return 1;
    } else {
      if (delta < 0.0) {
        return -1;
      }
    }
    return 0;
  }

// Point localization, or determines if a vertex is inside,
// outside, or on a triangle border.

  public static boolean locateInTriangle(Vertex point, Triangle triangle_in, int[] relation) {
    // -1 is left in place when the point is outside.
    relation[0] = -1;

    int s0 = orientation(triangle_in.getEdges()[0].getVertices()[0].getPoint().copy(),
      triangle_in.getEdges()[0].getVertices()[1].getPoint().copy(),
      triangle_in.getOppositeVertex(0).getPoint().copy(), point.getPoint().copy());
    int s1 = orientation(triangle_in.getEdges()[1].getVertices()[0].getPoint().copy(),
      triangle_in.getEdges()[1].getVertices()[1].getPoint().copy(),
      triangle_in.getOppositeVertex(1).getPoint().copy(), point.getPoint().copy());
    int s2 = orientation(triangle_in.getEdges()[2].getVertices()[0].getPoint().copy(),
      triangle_in.getEdges()[2].getVertices()[1].getPoint().copy(),
      triangle_in.getOppositeVertex(2).getPoint().copy(), point.getPoint().copy());
    if ((s0 == 0 || s0 == 1) && (s1 == 0 || s1 == 1)
      && (s2 == 0 || s2 == 1)) {
      // Counts the edges the point lies on: 0 strictly inside, 1 on an edge, 2 at a corner. For
      // example, s = 1, 1, 0 gives 1.
      relation[0] = 3 - (s0 + s1 + s2);
      return true;
    }

    return false;
  }

  /*!
   * Computes the intersection point of two segments x = p1 + t(p2 - p1),
   * where p1, p2 are line points.
   * param p1 -- first point on first segment.
   * param p2 -- second point on first segment.
   * param p3 -- first point on second segment.
   * param p4 -- second point on second segment.
   * return 0 when the segments are parallel, 1 when they intersect
   * (the point is returned in point_out), -1 otherwise.
   */
  public static int intersect(Vertex p1, Vertex p2, Vertex p3, Vertex p4,
                              Vertex[] point_out) {
    double denominator =
        (p1.getX() - p2.getX()) * (p4.getY() - p3.getY())
        - (p1.getY() - p2.getY()) * (p4.getX() - p3.getX());

    double t =
        (p1.getX() - p3.getX()) * (p4.getY() - p3.getY())
        - (p1.getY() - p3.getY()) * (p4.getX() - p3.getX());

    double u =
        (p1.getX() - p2.getX()) * (p1.getY() - p3.getY())
        - (p1.getY() - p2.getY()) * (p1.getX() - p3.getX());

    point_out[0] = null;
    // Near-parallel or collinear segments report 0 and leave point_out null.
    if (MathUtils.absDouble(denominator) < 1e-07) {
      return 0;
    }

    t /= denominator;
    u /= denominator;

    // t and u may pass 0 or 1 by 1e-7, so touching endpoints still count as intersecting.
    if (-1e-07 <= t && t <= 1.00000010
      && -1e-07 <= u && u <= 1.00000010) {
      // The point is built from the first segment and t only.
      point_out[0] = new Vertex(p1.getX() + t * (p2.getX() - p1.getX()),
        p1.getY() + t * (p2.getY() - p1.getY()));
      return 1;
    } else {
      return -1;
    }
  }

  /*!
   * Checks whether the angles at p1 and p3, facing the diagonal p2-p4,
   * sum to at most 180 degrees, within a relative tolerance.
   */
  public static boolean segmentsOverlap(Vertex p1, Vertex p2, Vertex p3, Vertex p4) {
    // a is the doubled area at p1 times the dot at p3, and b is the dot at p1 times the doubled
    // area at p3. Their sum is sin(angle1 + angle3) times positive length factors, so it is
    // non-negative up to 180 degrees.
    double a =
        MathUtils.absDouble((p1.getX() - p2.getX()) * (p1.getY() - p4.getY())
            - (p1.getX() - p4.getX()) * (p1.getY() - p2.getY()))
            * ((p3.getX() - p2.getX()) * (p3.getX() - p4.getX())
            + (p3.getY() - p2.getY()) * (p3.getY() - p4.getY()));

    double b =
        ((p1.getX() - p2.getX()) * (p1.getX() - p4.getX())
            + (p1.getY() - p2.getY()) * (p1.getY() - p4.getY()))
            * MathUtils.absDouble((p3.getX() - p2.getX()) * (p3.getY() - p4.getY())
            - (p3.getX() - p4.getX()) * (p3.getY() - p2.getY()));

    // The tolerance is relative to the larger term, so nearly cocircular points are still
    // accepted.
    return a + b >= -(1e-13 * MathUtils.maxDouble(MathUtils.absDouble(a), MathUtils.absDouble(b)));
  }

}
