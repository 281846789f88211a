/*
 * Holds the four corners of a quadrilateral and gives its bounding box, the crossing point of its
 * diagonals, shifted or scaled copies and deep copies. The no-argument constructor creates four
 * DoublePoint objects once, and every other constructor chains to it. Setters and copyInto then
 * write into those same objects through copyTo instead of replacing them. The getters return the
 * live corner objects, so changing them changes the quadrilateral. getPoints and iteration work on
 * copies, and the arithmetic methods return new instances.
 */
package com.belvovio.viewer.internal.shaded.imaging.drawing.core.warping;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.shared.libs.imaging.core.collections.Countable;
import com.belvovio.viewer.internal.shared.libs.imaging.core.collections.Enumerator;
import com.belvovio.viewer.internal.shared.libs.imaging.core.exceptions.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.DoublePoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class Quadrilateral extends TypedBase implements Countable<DoublePoint> {

    /**
     * Final, so these four objects last as long as the quadrilateral, and references taken from
     * getCorner1 to getCorner4 keep showing later setter and copyInto calls.
     */
    private final DoublePoint corner1;
    private final DoublePoint corner2;
    private final DoublePoint corner3;
    private final DoublePoint corner4;

    /**
     * The other constructors chain here first because the setters copy into these objects rather
     * than assigning the fields.
     */
    public Quadrilateral() {
        this.corner1 = new DoublePoint();
        this.corner2 = new DoublePoint();
        this.corner3 = new DoublePoint();
        this.corner4 = new DoublePoint();
    }

    public Quadrilateral(double[] corners) {
        this();
        if (corners == null || corners.length != 8) {
            throw new AntiDiagonalPaintContext("Quadrilateral matrix must be not null and have exactly eight values.");
        }
        setCorner1(new DoublePoint(corners[0], corners[1]));
        setCorner2(new DoublePoint(corners[2], corners[3]));
        setCorner3(new DoublePoint(corners[4], corners[5]));
        setCorner4(new DoublePoint(corners[6], corners[7]));
    }

    /**
     * Corners run left-top, right-top, right-bottom, left-bottom, so corner1 with corner3 and
     * corner2 with corner4 form the diagonals getDiagonalIntersection uses.
     */
    public Quadrilateral(Rectangle2 bounds_rect) {
        this();
        setCorner1(new DoublePoint(bounds_rect.getLeft(), bounds_rect.getTop()));
        setCorner2(new DoublePoint(bounds_rect.getRight(), bounds_rect.getTop()));
        setCorner3(new DoublePoint(bounds_rect.getRight(), bounds_rect.getBottom()));
        setCorner4(new DoublePoint(bounds_rect.getLeft(), bounds_rect.getBottom()));
    }

    /**
     * The arguments are copied, so later changes to the caller's points do not reach this
     * quadrilateral.
     */
    public Quadrilateral(DoublePoint corner1, DoublePoint corner2, DoublePoint corner3, DoublePoint corner4) {
        this();
        setCorner1(corner1.copy());
        setCorner2(corner2.copy());
        setCorner3(corner3.copy());
        setCorner4(corner4.copy());
    }

    public final double[] toDoubleArray() {
        return new double[]{corner1.getX(), corner1.getY(), corner2.getX(), corner2.getY(), corner3.getX(), corner3.getY(), corner4.getX(), corner4.getY()};
    }

    /**
     * Returns copies, so editing the array elements leaves the corners unchanged.
     */
    public final DoublePoint[] getPoints() {
        return new DoublePoint[]{corner1.copy(), corner2.copy(), corner3.copy(), corner4.copy()};
    }

    // Intersection of the line through corner1 and corner3 with the line through corner2 and corner4.
    public final DoublePoint getDiagonalIntersection() {
        // Each diagonal is written as a*y - b*x = c. Here d is c for the corner1-corner3 line,
        // with a = x3-x1 and b = y3-y1, and k is the determinant of the two lines. y comes from
        // elimination, then x is solved back from the first line. For corners (0,0), (2,0), (2,2),
        // (0,2): d = 0, k = 2*2 - 2*(-2) = 8, y = (2*0 - 2*(-4))/8 = 1 and x = (2*1 - 0)/2 = 1.
        double d = (corner3.getX() - corner1.getX()) * corner1.getY() - (corner3.getY() - corner1.getY()) * corner1.getX();
        double k = (corner4.getY() - corner2.getY()) * (corner3.getX() - corner1.getX()) - (corner3.getY() - corner1.getY()) * (corner4.getX() - corner2.getX());
        double y = ((corner4.getY() - corner2.getY()) * d - (corner3.getY() - corner1.getY()) * ((corner4.getX() - corner2.getX()) * corner2.getY() - (corner4.getY() - corner2.getY()) * corner2.getX())) / k;
        // k is zero when the diagonals are parallel, and this division is by y3-y1, which is zero
        // when the first diagonal is horizontal. Double division then gives infinite or NaN
        // coordinates rather than an exception.
        return new DoublePoint(((corner3.getX() - corner1.getX()) * y - d) / (corner3.getY() - corner1.getY()), y);
    }

    public final double getMinX() {
        return MathOps.min(corner1.getX(), MathOps.min(corner2.getX(), MathOps.min(corner3.getX(), corner4.getX())));
    }

    public final double getMaxX() {
        return MathOps.max(corner1.getX(), MathOps.max(corner2.getX(), MathOps.max(corner3.getX(), corner4.getX())));
    }

    public final double getMinY() {
        return MathOps.min(corner1.getY(), MathOps.min(corner2.getY(), MathOps.min(corner3.getY(), corner4.getY())));
    }

    public final double getMaxY() {
        return MathOps.max(corner1.getY(), MathOps.max(corner2.getY(), MathOps.max(corner3.getY(), corner4.getY())));
    }

    /**
     * Bounding-box width, not an edge length: corners at x = 0, 4, 4, 0 give 4 even for a slanted
     * shape.
     */
    public final double getWidth() {
        return getMaxX() - getMinX();
    }

    public final double getHeight() {
        return getMaxY() - getMinY();
    }

    public final DoublePoint getCorner1() {
        return corner1;
    }

    /**
     * Copies the coordinates into the existing corner object, so the caller may go on using value.
     * A null value throws NullPointerException.
     */
    public final void setCorner1(DoublePoint value) {
        value.copyTo(corner1);
    }

    public final DoublePoint getCorner2() {
        return corner2;
    }

    public final void setCorner2(DoublePoint value) {
        value.copyTo(corner2);
    }

    public final DoublePoint getCorner3() {
        return corner3;
    }

    public final void setCorner3(DoublePoint value) {
        value.copyTo(corner3);
    }

    public final DoublePoint getCorner4() {
        return corner4;
    }

    public final void setCorner4(DoublePoint value) {
        value.copyTo(corner4);
    }

    /**
     * Subtracts delta from every corner, so a delta of (3, 4) moves corner (5, 5) to (2, 1). It
     * gives the same result as minus with an equal DoublePoint.
     */
    public static Quadrilateral translate(Quadrilateral quad, PointF2 delta) {
        DoublePoint the_delta = new DoublePoint(delta.getX(), delta.getY());
        return new Quadrilateral(DoublePoint.subtract(quad.corner1, the_delta),
                DoublePoint.subtract(quad.corner2, the_delta),
                DoublePoint.subtract(quad.corner3, the_delta),
                DoublePoint.subtract(quad.corner4, the_delta));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj instanceof Quadrilateral) {
            Quadrilateral o = (Quadrilateral) obj;
            // Corners are compared pairwise in order, so the same four points listed in a
            // different order are not equal.
            return DoublePoint.almostEqual(corner1, o.corner1)
                    && DoublePoint.almostEqual(corner2, o.corner2)
                    && DoublePoint.almostEqual(corner3, o.corner3)
                    && DoublePoint.almostEqual(corner4, o.corner4);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // XOR does not depend on corner order, so the same corners in a different order give the
        // same hash.
        return corner1.hashCode() ^ corner2.hashCode() ^ corner3.hashCode() ^ corner4.hashCode();
    }

    /**
     * Iterates over copies from getPoints, so changing the yielded points does not alter the
     * quadrilateral.
     */
    @Override
    public final Enumerator<DoublePoint> iterator() {
        return ArrayUtils2.asList(getPoints()).iterator();
    }

    @Override
    public String toString() {
        return Strings.format(Binder.getCulture(), "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})", new Object[]{
                MathOps.round(corner1.getX(), 10), MathOps.round(corner1.getY(), 10),
                MathOps.round(corner2.getX(), 10), MathOps.round(corner2.getY(), 10),
                MathOps.round(corner3.getX(), 10), MathOps.round(corner3.getY(), 10),
                MathOps.round(corner4.getX(), 10), MathOps.round(corner4.getY(), 10)
        });
    }


    public final Quadrilateral plus(final DoublePoint offset) {
        return new Quadrilateral(DoublePoint.add(this.corner1, offset),
                DoublePoint.add(this.corner2, offset),
                DoublePoint.add(this.corner3, offset),
                DoublePoint.add(this.corner4, offset));
    }

    public final Quadrilateral minus(final DoublePoint offset) {
        return new Quadrilateral(DoublePoint.subtract(this.corner1, offset),
                DoublePoint.subtract(this.corner2, offset),
                DoublePoint.subtract(this.corner3, offset),
                DoublePoint.subtract(this.corner4, offset));
    }

    /**
     * Scales each axis separately about the origin, not about the shape: scale (2, 0.5) takes
     * corner (4, 4) to (8, 2).
     */
    public final Quadrilateral times(final DoublePoint scale) {
        return new Quadrilateral(new DoublePoint(this.corner1.getX() * scale.getX(), this.corner1.getY() * scale.getY()),
                new DoublePoint(this.corner2.getX() * scale.getX(), this.corner2.getY() * scale.getY()),
                new DoublePoint(this.corner3.getX() * scale.getX(), this.corner3.getY() * scale.getY()),
                new DoublePoint(this.corner4.getX() * scale.getX(), this.corner4.getY() * scale.getY()));
    }

    /**
     * Writes into the target's existing corner objects, so references the caller holds to them see
     * the new values. A null target throws NullPointerException.
     */
    public void copyInto(Quadrilateral value) {
        corner1.copyTo(value.corner1);
        corner2.copyTo(value.corner2);
        corner3.copyTo(value.corner3);
        corner4.copyTo(value.corner4);
    }

    public Quadrilateral copy() {
        Quadrilateral retVal = new Quadrilateral();
        copyInto(retVal);
        return retVal;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Casts target, so anything that is not a Quadrilateral throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyInto((Quadrilateral) target);
    }
}
