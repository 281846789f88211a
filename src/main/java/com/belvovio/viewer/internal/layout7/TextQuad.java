/*
 * Holds four corner points of a quadrilateral with the midpoint of the A–C diagonal as its centre,
 * can shrink or grow the corners about that centre, and gives bounds from midpoints of its sides.
 * The centre is computed once in the constructor; scaling moves A and C by the same fraction
 * towards it, so their midpoint and the stored centre stay equal.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

// Points are packed into longs; the low 32 bits hold the x coordinate as float bits.
final class TextQuad {
    private long pointA = 0L;
    private long pointB = 0L;
    private long pointC = 0L;
    private long pointD = 0L;
    private long center = 0L;

    public TextQuad(long a, long b, long c, long d) {
        pointA = a;
        pointB = b;
        pointC = c;
        pointD = d;
        center = GeometryMath.toPoint((Float.intBitsToFloat((int)pointA) + Float.intBitsToFloat((int)pointC)) / 2.0F, (GeometryMath.getY(pointA) + GeometryMath.getY(pointC)) / 2.0F);
    }

    public final void scale(float scale) {
        this.pointA = this.interpolate(this.pointA, scale);
        this.pointB = this.interpolate(this.pointB, scale);
        this.pointC = this.interpolate(this.pointC, scale);
        this.pointD = this.interpolate(this.pointD, scale);
    }

    public final BoundsRect toRect() {
        // The four bounds passed are the mean x of A and B, the mean y of A and D, the mean x of D
        // and C, and the mean y of B and C.
        return BoundsRect.fromBounds((Float.intBitsToFloat((int)this.pointA) + Float.intBitsToFloat((int)this.pointB)) / 2.0F, (GeometryMath.getY(this.pointA) + GeometryMath.getY(this.pointD)) / 2.0F, (Float.intBitsToFloat((int)this.pointD) + Float.intBitsToFloat((int)this.pointC)) / 2.0F, (GeometryMath.getY(this.pointB) + GeometryMath.getY(this.pointC)) / 2.0F);
    }

    // Moves the point towards the center by the given fraction.
    private long interpolate(long point, float delta) {
        // Example: x 10 with centre x 4 and delta 0.5 gives 10 - 6 * 0.5 = 7; delta 1 collapses
        // the point onto the centre, and a negative delta pushes it outward.
        return GeometryMath.toPoint(Float.intBitsToFloat((int)point) - (Float.intBitsToFloat((int)point) - Float.intBitsToFloat((int)this.center)) * delta, GeometryMath.getY(point) - (GeometryMath.getY(point) - GeometryMath.getY(this.center)) * delta);
    }

    public final long getPointA() {
        return this.pointA;
    }

    public final long getPointB() {
        return this.pointB;
    }

    public final long getPointC() {
        return this.pointC;
    }

    public final long getPointD() {
        return this.pointD;
    }

    public final long getCenter() {
        return this.center;
    }

    public final long[] getPoints() {
        // A new array in A, B, C, D order on each call.
        return new long[]{this.pointA, this.pointB, this.pointC, this.pointD};
    }
}
