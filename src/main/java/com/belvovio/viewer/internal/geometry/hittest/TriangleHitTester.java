/*
 * Tests whether points fall inside triangle ABC. The coefficients of the barycentric test are
 * computed once in the constructor and handed to LayoutMath on each query. The constructor also
 * stores, as public fields, the three sides, the segments from each vertex to the midpoint of the
 * opposite side with their lengths, and a pair of colors; the tests read none of these.
 * containsPixel counts a pixel as hit when any of its four corners lies inside.
 */
package com.belvovio.viewer.internal.geometry.hittest;

import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.core.lib.impl.common.geometry.LayoutMath;
import com.belvovio.viewer.internal.core.lib.impl.common.geometry.LineSegment;

public class TriangleHitTester implements HitTester {
    // Vertexes.
    public PointF2 A;
    public PointF2 B;
    public PointF2 C;

    public ArgbColor from;
    public ArgbColor to;

    // Inner cevians (segments from a vertex through the center crossing the
    // opposite segment).
    public LineSegment cevianA;
    public LineSegment cevianB;
    public LineSegment cevianC;

    /**
     * Lengths from each vertex to the midpoint of the opposite side, not perpendicular heights.
     */
    public double heightA;
    public double heightB;
    public double heightC;

    // Segments AB, AC, BC.
    public LineSegment AB;
    public LineSegment AC;
    public LineSegment BC;

    // Coefficients of the barycentric point-in-triangle test.
    public double alpha;
    public double beta;
    public double gamma;
    public double delta;
    public double epsilon;
    public double epsilonMin;
    public double epsilonMax;

    public TriangleHitTester(PointF2 A, PointF2 B, PointF2 C, ArgbColor from, ArgbColor to) {
        this.A = A;
        this.B = B;
        this.C = C;
        this.from = from;
        this.to = to;

        cevianA = new LineSegment(this.A, LayoutMath.midpoint(this.B, this.C));
        cevianB = new LineSegment(this.B, LayoutMath.midpoint(this.A, this.C));
        cevianC = new LineSegment(this.C, LayoutMath.midpoint(this.A, this.B));

        heightA = LayoutMath.distance(this.A, LayoutMath.midpoint(this.B, this.C));
        heightB = LayoutMath.distance(this.B, LayoutMath.midpoint(this.A, this.C));
        heightC = LayoutMath.distance(this.C, LayoutMath.midpoint(this.A, this.B));

        AB = new LineSegment(this.A, this.B);
        AC = new LineSegment(this.A, this.C);
        BC = new LineSegment(this.B, this.C);

        // For A(0,0), B(4,0), C(0,4): alpha is -4, beta -4, gamma 4, delta 0 and epsilon 16, so
        // epsilonMin is 0 and epsilonMax is 16. The sign of epsilon follows the vertex order, and
        // epsilon is 0 for collinear vertices.
        alpha = B.getY() - C.getY();
        beta = C.getX() - B.getX();
        gamma = C.getY() - A.getY();
        delta = A.getX() - C.getX();
        epsilon = alpha * delta - beta * gamma;
        // Orders 0 and epsilon so that the two bounds come out the same way whichever sign epsilon
        // has.
        epsilonMin = Math.min(epsilon, 0);
        epsilonMax = Math.max(epsilon, 0);
    }

    @Override
    public boolean contains(double x, double y) {
        return LayoutMath.isInTriangleBarycentric(alpha, beta, gamma, delta, epsilon, epsilonMin, epsilonMax, C, x, y);
    }

    @Override
    public boolean containsPixel(double x, double y) {
        // Treats x,y as a pixel center and tests its corners. For 10,10 these are 9.5,9.5, then
        // 10.5,9.5, 10.5,10.5 and 9.5,10.5, and the test stops at the first hit.
        if (LayoutMath.isInTriangleBarycentric(alpha, beta, gamma, delta, epsilon, epsilonMin, epsilonMax, C, x - 0.5, y - 0.5))
            return true;
        if (LayoutMath.isInTriangleBarycentric(alpha, beta, gamma, delta, epsilon, epsilonMin, epsilonMax, C, x + 0.5, y - 0.5))
            return true;
        if (LayoutMath.isInTriangleBarycentric(alpha, beta, gamma, delta, epsilon, epsilonMin, epsilonMax, C, x + 0.5, y + 0.5))
            return true;
        if (LayoutMath.isInTriangleBarycentric(alpha, beta, gamma, delta, epsilon, epsilonMin, epsilonMax, C, x - 0.5, y + 0.5))
            return true;
        return false;
    }

}
