package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Quadrilateral extends CloneableBase implements ElementMap<Point2> {
    public static final String FORMAT_PATTERN = "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})";

    /**
     * Each corner starts as a fresh default Point2, and these initializers run before any
     * constructor body, so the constructors that call set on the fields find them non-null.
     */
    public Point2 topLeft = new Point2();

    public Point2 topRight = new Point2();

    public Point2 bottomRight = new Point2();

    public Point2 bottomLeft = new Point2();

    public Quadrilateral() {
    }

    public Quadrilateral(double[] matrix) {
        // A null array or any length other than 8, including an empty one, is rejected before any
        // corner is assigned; for example {0,0, 4,0, 4,3, 0,3} gives corners (0,0), (4,0), (4,3),
        // (0,3).
        if ((matrix == null) || (matrix.length != 8)) {
            throw new ArgumentException2("Quadrilateral matrix must be not null and have exactly eight values.");
        }

        topLeft = new Point2(matrix[0], matrix[1]);
        topRight = new Point2(matrix[2], matrix[3]);
        bottomRight = new Point2(matrix[4], matrix[5]);
        bottomLeft = new Point2(matrix[6], matrix[7]);
    }

    public Quadrilateral(Rectangle2 rectangle) {
        // The corners come from the rectangle edges: left 1, top 2, right 5, bottom 6 gives (1,2),
        // (5,2), (5,6), (1,6). A null rectangle throws at the first getter.
        this();
        topLeft = new Point2(rectangle.getLeft(), rectangle.getTop());
        topRight = new Point2(rectangle.getRight(), rectangle.getTop());
        bottomRight = new Point2(rectangle.getRight(), rectangle.getBottom());
        bottomLeft = new Point2(rectangle.getLeft(), rectangle.getBottom());
    }

    public Quadrilateral(Point2[] points) {
        if ((points == null) || (points.length != 4)) {
            throw new ArgumentException2("Quadrilateral corners must be not null and have exactly four corners.");
        }

        // Each passed point is the receiver of set and the matching field is its argument, the
        // same order set(Quadrilateral) uses and copy() relies on to fill a new instance. A null
        // element throws when it is reached.
        points[0].set(topLeft);
        points[1].set(topRight);
        points[2].set(bottomRight);
        points[3].set(bottomLeft);
    }

    public Quadrilateral(Point2 topLeft, Point2 topRight, Point2 bottomRight, Point2 bottomLeft) {
        // Uses the same set order as the array constructor, and a null argument throws. Every
        // arithmetic and translate method wraps its four computed corners through this
        // constructor.
        topLeft.set(this.topLeft);
        topRight.set(this.topRight);
        bottomRight.set(this.bottomRight);
        bottomLeft.set(this.bottomLeft);
    }

    /**
     * Returns x,y pairs in the same layout the double[] constructor reads.
     */
    public final double[] toDoubleArray() {
        return new double[] {
                topLeft.getX(),
                topLeft.getY(),
                topRight.getX(),
                topRight.getY(),
                bottomRight.getX(),
                bottomRight.getY(),
                bottomLeft.getX(),
                bottomLeft.getY() };
    }

    public final boolean isValid() {
        // True only when all four corners report valid; the && chain stops at the first invalid
        // corner.
        return topLeft.isValid() &&
                topRight.isValid() &&
                bottomRight.isValid() &&
                bottomLeft.isValid();
    }

    public final Point2[] toPoints() {
        // Each call builds a new four-slot Point2 array, and each corner is set into its slot in
        // constructor order, so iterator() and the array constructor agree on positions.
        Point2[] points = (Point2[]) ArrayUtils.toArray(ArrayUtils.newArray(TypeHelper.toType(Point2.class), 4));

        topLeft.set(points[0]);
        topRight.set(points[1]);
        bottomRight.set(points[2]);
        bottomLeft.set(points[3]);

        return points;
    }

    public static Quadrilateral translate(Quadrilateral quad, PointF2 translatePoint) {
        // The float-based offset is converted once to a Point2 and added to each corner; for
        // example top-left (1,2) with offset (10,5) becomes (11,7) in the returned quadrilateral.
        Point2 point = new Point2(translatePoint.getX(), translatePoint.getY());
        return new Quadrilateral(
                Point2.add(quad.topLeft, point),
                Point2.add(quad.topRight, point),
                Point2.add(quad.bottomRight, point),
                Point2.add(quad.bottomLeft, point));
    }

    public static Quadrilateral translateBack(Quadrilateral quad, PointF2 translatePoint) {
        // Subtracts the same offset translate adds, so top-left (11,7) with offset (10,5) becomes
        // (1,2).
        Point2 point = new Point2(translatePoint.getX(), translatePoint.getY());
        return new Quadrilateral(
                Point2.subtract(quad.topLeft, point),
                Point2.subtract(quad.topRight, point),
                Point2.subtract(quad.bottomRight, point),
                Point2.subtract(quad.bottomLeft, point));
    }

    public static boolean areEqual(Quadrilateral quad1, Quadrilateral quad2) {
        // Corners are compared position by position, so the same four points in another order are
        // not equal. A null argument throws on field access.
        return Point2.areEqual(quad1.topLeft, quad2.topLeft) &&
                Point2.areEqual(quad1.topRight, quad2.topRight) &&
                Point2.areEqual(quad1.bottomRight, quad2.bottomRight) &&
                Point2.areEqual(quad1.bottomLeft, quad2.bottomLeft);
    }

    public static boolean areNotEqual(Quadrilateral quad1, Quadrilateral quad2) {
        // The negation of areEqual, so it returns true as soon as any one corner pair differs.
        return !Point2.areEqual(quad1.topLeft, quad2.topLeft) ||
                !Point2.areEqual(quad1.topRight, quad2.topRight) ||
                !Point2.areEqual(quad1.bottomRight, quad2.bottomRight) ||
                !Point2.areEqual(quad1.bottomLeft, quad2.bottomLeft);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Applies the same corner-by-corner Point2.areEqual test as the static areEqual; a null or
        // non-Quadrilateral argument falls through to false.
        if (obj instanceof Quadrilateral) {
            Quadrilateral quad = (Quadrilateral) obj;
            return Point2.areEqual(topLeft, quad.topLeft) &&
                    Point2.areEqual(topRight, quad.topRight) &&
                    Point2.areEqual(bottomRight, quad.bottomRight) &&
                    Point2.areEqual(bottomLeft, quad.bottomLeft);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the four corner hashes. XOR ignores order, so quadrilaterals with permuted
        // corners share a hash even though equals tells them apart.
        int hash = topLeft.hashCode();
        hash ^= topRight.hashCode();
        hash ^= bottomRight.hashCode();
        hash ^= bottomLeft.hashCode();
        return hash;
    }

    /**
     * Gets an enumerator which enumerates the points of the quadrilateral.
     *
     * @return The enumerator.
     */
    @Override
    public final GenericIterator<Point2> iterator() {
        // Iterates a fresh array from toPoints in top-left, top-right, bottom-right, bottom-left
        // order.
        return ArrayUtils.asList(toPoints()).iterator();
    }

    @Override
    public String toString() {
        return StringUtils.format(
                CultureInfo3.getInvariantCulture(),
                FORMAT_PATTERN,
                new Object[] {
                        topLeft.getX(), topLeft.getY(),
                        topRight.getX(), topRight.getY(),
                        bottomRight.getX(), bottomRight.getY(),
                        bottomLeft.getX(), bottomLeft.getY() });
    }

    /**
     * Adds a point to every corner of this quadrilateral.
     *
     * @param point The point to add.
     * @return The result of the operator. A new quadrilateral.
     */
    public final Quadrilateral add(Point2 point) {
        // Each corner is combined with the point through Point2.add; for example adding (2,3)
        // moves top-left (1,1) to (3,4). The result matches translate, but this takes a Point2 and
        // is an instance method.
        return new Quadrilateral(
                Point2.add(topLeft, point),
                Point2.add(topRight, point),
                Point2.add(bottomRight, point),
                Point2.add(bottomLeft, point));
    }

    /**
     * Subtracts a point from every corner of this quadrilateral.
     *
     * @param point The point to subtract.
     * @return The result of the operator. A new quadrilateral.
     */
    public final Quadrilateral subtract(Point2 point) {
        return new Quadrilateral(
                Point2.subtract(topLeft, point),
                Point2.subtract(topRight, point),
                Point2.subtract(bottomRight, point),
                Point2.subtract(bottomLeft, point));
    }

    /**
     * Multiplies every corner of this quadrilateral by a point.
     *
     * @param point The point to multiply.
     * @return The result of the operator. A new quadrilateral.
     */
    public final Quadrilateral multiply(Point2 point) {
        return new Quadrilateral(
                Point2.multiply(topLeft, point),
                Point2.multiply(topRight, point),
                Point2.multiply(bottomRight, point),
                Point2.multiply(bottomLeft, point));
    }

    /**
     * Divides every corner of this quadrilateral by a point.
     *
     * @param point The point to divide.
     * @return The result of the operator. A new quadrilateral.
     */
    public final Quadrilateral divide(Point2 point) {
        return new Quadrilateral(
                Point2.divide(topLeft, point),
                Point2.divide(topRight, point),
                Point2.divide(bottomRight, point),
                Point2.divide(bottomLeft, point));
    }

    /**
     * Copy properties to the object
     *
     * @param toObject object to copy in.
     */
    public void set(Quadrilateral toObject) {
        // Writes this instance's corners into toObject without reassigning its fields; a null
        // toObject throws on its first field access.
        topLeft.set(toObject.topLeft);
        topRight.set(toObject.topRight);
        bottomRight.set(toObject.bottomRight);
        bottomLeft.set(toObject.bottomLeft);
    }

    /**
     * Copy properties to new instance
     *
     * @return new instance
     */
    public Quadrilateral copy() {
        // The new instance already has its own default corner objects, and set writes into them
        // without replacing them, so the copy shares no Point2 with this one.
        Quadrilateral to = new Quadrilateral();
        set(to);
        return to;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The cast comes before copying, so an argument of another type throws ClassCastException, and
     * a null one throws once set reads its fields.
     */
    @Override
    public void CloneTo(Object obj) {
        set((Quadrilateral) obj);
    }
}
