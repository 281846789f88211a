/*
 * Four-cornered shape held as topLeft, topRight, bottomRight and bottomLeft points, kept in that
 * order in the eight-value array layout, the Point2 array constructor, getCorners and the
 * formatted string. Getters return copies and setters store copies, so callers never hold a stored
 * corner object; copyFrom and CloneTo are the ones that overwrite another quadrilateral's corner
 * objects in place. translate, untranslate and the arithmetic helpers build new quadrilaterals and
 * leave this one unchanged. Bounding extents, width, height and the diagonal intersection are
 * recomputed from the corners on every call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.geometry;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IListBase;
import com.belvovio.viewer.internal.collections.ps.internal.collections.TagList;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.common.errors.ArgumentValueException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.drawing7.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.drawing7.internal.runtime.ObjectFactory;
import com.belvovio.viewer.internal.drawing7.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.annotations.PublicApi;

@PublicApi
public class Quadrilateral extends CloneableBase implements IListBase, Cloneable {
    /**
     * Eight placeholders, filled by toString with x, y pairs of topLeft, topRight, bottomRight and
     * bottomLeft.
     */
    public static final String FORMAT = "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})";

    // Constructor
    public Quadrilateral() {
        // Each corner starts as its own origin point, the state isEmpty reports as empty; copyFrom
        // relies on these objects existing because it writes into them.
        topLeft = new Point2();
        topRight = new Point2();
        bottomRight = new Point2();
        bottomLeft = new Point2();
    }


    public Quadrilateral(double[] quadrilateral) {
        this();

        // Values are read as x, y pairs in corner order, the same layout toArray produces, e.g.
        // {0,0, 10,0, 10,5, 0,5} is a 10 by 5 rectangle with its top-left at the origin.
        if (quadrilateral == null || quadrilateral.length != 8) {
            throw new ArgumentValueException("Quadrilateral matrix must be not null and have exactly eight values.");
        }

        setTopLeft(new Point2(quadrilateral[0], quadrilateral[1]));
        setTopRight(new Point2(quadrilateral[2], quadrilateral[3]));
        setBottomRight(new Point2(quadrilateral[4], quadrilateral[5]));
        setBottomLeft(new Point2(quadrilateral[6], quadrilateral[7]));
    }

    public Quadrilateral(Rectangle2 rect) {
        this();
        // Corners come from the rectangle's edges, so the result is axis-aligned.
        setTopLeft(new Point2(rect.getLeft(), rect.getTop()));
        setTopRight(new Point2(rect.getRight(), rect.getTop()));
        setBottomRight(new Point2(rect.getRight(), rect.getBottom()));
        setBottomLeft(new Point2(rect.getLeft(), rect.getBottom()));
    }

    public Quadrilateral(double x1, double y1, double x2, double y2) {
        this();
        // (x1, y1) becomes topLeft and (x2, y2) bottomRight; the other two corners mix their
        // coordinates, e.g. topRight is (x2, y1).
        setTopLeft(new Point2(x1, y1));
        setTopRight(new Point2(x2, y1));
        setBottomRight(new Point2(x2, y2));
        setBottomLeft(new Point2(x1, y2));
    }

    public Quadrilateral(Point2[] corners) {
        this();

        // Elements are taken in corner order topLeft, topRight, bottomRight, bottomLeft; a null
        // element throws NullPointerException when copy is called on it.
        if (corners == null || corners.length != 4) {
            throw new ArgumentValueException("Quadrilateral corners must be not null and have exactly four corners.");
        }

        setTopLeft(corners[0].copy());
        setTopRight(corners[1].copy());
        setBottomRight(corners[2].copy());
        setBottomLeft(corners[3].copy());
    }

    public Quadrilateral(Point2 topLeft, Point2 topRight, Point2 bottomRight, Point2 bottomLeft) {
        this();
        setTopLeft(topLeft.copy());
        setTopRight(topRight.copy());
        setBottomRight(bottomRight.copy());
        setBottomLeft(bottomLeft.copy());
    }

    // Public Methods
    public final double[] toArray() {
        double[] array = new double[8];
        array[0] = getTopLeft().getX();
        array[1] = getTopLeft().getY();
        array[2] = getTopRight().getX();
        array[3] = getTopRight().getY();
        array[4] = getBottomRight().getX();
        array[5] = getBottomRight().getY();
        array[6] = getBottomLeft().getX();
        array[7] = getBottomLeft().getY();
        return array;
    }

    public final boolean isEmpty() {
        // True only when all four corners are exactly at the origin;
        // PerspectiveTransformer.setDestination rejects such a shape.
        return getTopLeft().isZero() && getTopRight().isZero()
               && getBottomRight().isZero() && getBottomLeft().isZero();
    }

    public final Point2[] getCorners() {
        // copyTo writes into existing objects, so every slot of the created four-element array
        // must already hold a Point2; values are copied in, so edits to the returned points leave
        // the stored corners unchanged.
        Point2[] corners = (Point2[]) Array2.unwrap(Array2.createInstance(TypeHelper.typeOf(Point2.class), 4));
        getTopLeft().copyTo(corners[0]);
        getTopRight().copyTo(corners[1]);
        getBottomRight().copyTo(corners[2]);
        getBottomLeft().copyTo(corners[3]);
        return corners;
    }

    // Intersection of the diagonals topLeft-bottomRight and topRight-bottomLeft.
    public final Point2 getDiagonalIntersection() {
        // Each diagonal is written as A*y - B*x = C, with (A, B) its direction and C taken from
        // its start corner; solving the pair gives y first, then x from the first diagonal. For
        // corners (0,0), (2,0), (2,2), (0,2): diagonal one is A=2, B=2, C=0, diagonal two is A=-2,
        // B=2, C=-4, so y = 8/8 = 1 and x = (2*1 - 0)/2 = 1.
        double d1A = getBottomRight().getX() - getTopLeft().getX();
        double d1B = getBottomRight().getY() - getTopLeft().getY();
        double d1C = getTopLeft().getY() * d1A - getTopLeft().getX() * d1B;
        double d2A = getBottomLeft().getX() - getTopRight().getX();
        double d2B = getBottomLeft().getY() - getTopRight().getY();
        double d2C = getTopRight().getY() * d2A - getTopRight().getX() * d2B;
        // Parallel diagonals make this denominator zero, and the double division then yields a
        // non-finite value instead of throwing.
        double y = (d2B * d1C - d1B * d2C) / (d2B * d1A - d1B * d2A);
        double x = (d1A * y - d1C) / d1B;
        return new Point2(x, y);
    }

    public final double getMinX() {
        // Smallest x among the four corners; with getMaxX and the y variants it gives the
        // axis-aligned bounding box whatever the corner positions.
        return MathUtils.min(
                getTopLeft().getX(),
                MathUtils.min(
                        getTopRight().getX(),
                        MathUtils.min(getBottomRight().getX(), getBottomLeft().getX())
                )
        );
    }

    public final double getMaxX() {
        return MathUtils.max(
                getTopLeft().getX(),
                MathUtils.max(
                        getTopRight().getX(),
                        MathUtils.max(getBottomRight().getX(), getBottomLeft().getX())
                )
        );
    }

    public final double getMinY() {
        return MathUtils.min(
                getTopLeft().getY(),
                MathUtils.min(
                        getTopRight().getY(),
                        MathUtils.min(getBottomRight().getY(), getBottomLeft().getY())
                )
        );
    }

    public final double getMaxY() {
        return MathUtils.max(
                getTopLeft().getY(),
                MathUtils.max(
                        getTopRight().getY(),
                        MathUtils.max(getBottomRight().getY(), getBottomLeft().getY())
                )
        );
    }

    public final double getWidth() {
        // Width of that bounding box, not of any edge: the diamond (5,0), (10,5), (5,10), (0,5)
        // has width 10.
        return getMaxX() - getMinX();
    }


    public final double getHeight() {
        return getMaxY() - getMinY();
    }

    /**
     * Property topLeft
     */
    private Point2 topLeft;

    public final Point2 getTopLeft() {
        // Returns a copy, so changing the result never changes this quadrilateral.
        return topLeft.copy();
    }

    final void setTopLeft(Point2 value) {
        // Package-private, so outside this package corners are set only through constructors; the
        // value is copied, so the caller's point stays independent.
        topLeft = value.copy();
    }

    /**
     * Property topRight
     */
    private Point2 topRight;

    public final Point2 getTopRight() {
        return topRight.copy();
    }

    final void setTopRight(Point2 value) {
        topRight = value.copy();
    }

    /**
     * Property bottomRight
     */
    private Point2 bottomRight;

    public final Point2 getBottomRight() {
        return bottomRight.copy();
    }

    final void setBottomRight(Point2 value) {
        bottomRight = value.copy();
    }

    /**
     * Property bottomLeft
     */
    private Point2 bottomLeft;

    public final Point2 getBottomLeft() {
        return bottomLeft.copy();
    }

    final void setBottomLeft(Point2 value) {
        bottomLeft = value.copy();
    }

    // Public Methods
    public static Quadrilateral translate(Quadrilateral source, PointF2 pos) {
        // Shifts every corner by pos, e.g. a corner at (1, 2) with pos (10, 20) moves to (11, 22);
        // untranslate applies the opposite shift, so it returns a translated shape to its corners
        // up to floating-point rounding.
        Point2 origin = new Point2(pos.getX(), pos.getY());
        return new Quadrilateral(
                Point2.add(source.getTopLeft(), origin).copy(),
                Point2.add(source.getTopRight(), origin).copy(),
                Point2.add(source.getBottomRight(), origin).copy(),
                Point2.add(source.getBottomLeft(), origin).copy()
        );
    }

    public static Quadrilateral untranslate(Quadrilateral source, PointF2 pos) {
        Point2 origin = new Point2(pos.getX(), pos.getY());
        return new Quadrilateral(
                Point2.subtract(source.getTopLeft(), origin).copy(),
                Point2.subtract(source.getTopRight(), origin).copy(),
                Point2.subtract(source.getBottomRight(), origin).copy(),
                Point2.subtract(source.getBottomLeft(), origin).copy()
        );
    }

    public static boolean isNear(Quadrilateral a, Quadrilateral b) {
        // Compares corresponding corners with Point2's 1e-13 tolerance; the same four points
        // listed in a different corner order are not near.
        return Point2.isNear(a.getTopLeft(), b.getTopLeft())
               && Point2.isNear(a.getTopRight(), b.getTopRight())
               && Point2.isNear(a.getBottomRight(), b.getBottomRight())
               && Point2.isNear(a.getBottomLeft(), b.getBottomLeft());
    }

    public static boolean isDifferent(Quadrilateral a, Quadrilateral b) {
        // The exact negation of isNear, since it negates Point2.isNear instead of calling
        // Point2.isDifferent; unlike the point version, isNear and isDifferent here never both
        // return false.
        return !Point2.isNear(a.getTopLeft(), b.getTopLeft())
               || !Point2.isNear(a.getTopRight(), b.getTopRight())
               || !Point2.isNear(a.getBottomRight(), b.getBottomRight())
               || !Point2.isNear(a.getBottomLeft(), b.getBottomLeft());
    }


    @Override
    public boolean equals(Object value) {
        if (TypeHelper.isInstanceOf(value, Quadrilateral.class)) {
            // Compares against a copy of the other shape, corner by corner with the same tolerance
            // as isNear.
            Quadrilateral other = TypeHelper.castTo(value, Quadrilateral.class).copy();
            return Point2.isNear(getTopLeft(), other.getTopLeft())
                   && Point2.isNear(getTopRight(), other.getTopRight())
                   && Point2.isNear(getBottomRight(), other.getBottomRight())
                   && Point2.isNear(getBottomLeft(), other.getBottomLeft());
        }

        return false;
    }


    @Override
    public int hashCode() {
        // XOR of the four corner hashes, so swapping which corners hold which points leaves the
        // hash unchanged.
        return getTopLeft().hashCode() ^ getTopRight().hashCode()
               ^ getBottomRight().hashCode() ^ getBottomLeft().hashCode();
    }


    @Override
    public final IEnumerator2 iterator() {
        // Iteration yields copies of the corners in corner order, gathered in a TagList, so later
        // changes to this quadrilateral do not show up in an enumerator already created.
        TagList collection = new TagList();
        collection.addRange(getCorners());
        return collection.iterator();
    }


    @Override
    public String toString() {
        // Each coordinate passes through MathUtils.round with 10 before formatting, in FORMAT's
        // corner order, under the culture from CultureInfo2.getInvariantCulture.
        return StringFormatter.format(CultureInfo2.getInvariantCulture(),
                                      FORMAT,
                                      new Object[]{
                                              MathUtils.round(getTopLeft().getX(), 10),
                                              MathUtils.round(getTopLeft().getY(), 10),
                                              MathUtils.round(getTopRight().getX(), 10),
                                              MathUtils.round(getTopRight().getY(), 10),
                                              MathUtils.round(getBottomRight().getX(), 10),
                                              MathUtils.round(getBottomRight().getY(), 10),
                                              MathUtils.round(getBottomLeft().getX(), 10),
                                              MathUtils.round(getBottomLeft().getY(), 10)
                                      }
        );
    }


    public final Quadrilateral plus(Point2 pointF) {
        // Adds the point to every corner; multiplyBy and divideBy below also work component-wise,
        // so multiplyBy with (2, 1) scales only x, and divideBy with a zero component gives
        // non-finite coordinates.
        return new Quadrilateral(
                Point2.add(getTopLeft(), pointF).copy(),
                Point2.add(getTopRight(), pointF).copy(),
                Point2.add(getBottomRight(), pointF).copy(),
                Point2.add(getBottomLeft(), pointF).copy()
        );
    }

    public final Quadrilateral minus(Point2 pointF) {
        return new Quadrilateral(
                Point2.subtract(getTopLeft(), pointF).copy(),
                Point2.subtract(getTopRight(), pointF).copy(),
                Point2.subtract(getBottomRight(), pointF).copy(),
                Point2.subtract(getBottomLeft(), pointF).copy()
        );
    }

    public final Quadrilateral multiplyBy(Point2 pointF) {
        return new Quadrilateral(
                Point2.multiply(getTopLeft(), pointF).copy(),
                Point2.multiply(getTopRight(), pointF).copy(),
                Point2.multiply(getBottomRight(), pointF).copy(),
                Point2.multiply(getBottomLeft(), pointF).copy()
        );
    }

    public final Quadrilateral divideBy(Point2 pointF) {
        return new Quadrilateral(
                Point2.divide(getTopLeft(), pointF).copy(),
                Point2.divide(getTopRight(), pointF).copy(),
                Point2.divide(getBottomRight(), pointF).copy(),
                Point2.divide(getBottomLeft(), pointF).copy()
        );
    }

    // Copies the corners of this quadrilateral into the given one.
    public void copyFrom(Quadrilateral source) {
        // Writes into the argument: its existing corner objects receive this quadrilateral's
        // coordinates while this one stays unchanged, so the argument must be non-null;
        // PerspectiveTransformer depends on this direction to fill its destination.
        topLeft.copyTo(source.topLeft);
        topRight.copyTo(source.topRight);
        bottomRight.copyTo(source.bottomRight);
        bottomLeft.copyTo(source.bottomLeft);
    }

    public Quadrilateral copy() {
        // A new origin-filled quadrilateral is filled from this one through copyFrom.
        Quadrilateral target = new Quadrilateral();
        copyFrom(target);
        return target;
    }


    @Override
    public Object clone() {
        return copy();
    }


    private boolean isValid(Quadrilateral quad) {
        return true;
    }

    public static boolean isEqual(Quadrilateral a, Quadrilateral b) {
        // Delegates to equals, so the per-corner tolerance applies.
        return a.equals(b);
    }


    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast means a target that is not a Quadrilateral throws ClassCastException.
        copyFrom((Quadrilateral) target);
    }


    static {
        // When the class is loaded, registers a TypeHelper factory for Point2 whose create()
        // returns a new point at the origin.
        TypeHelper.registerFactory(Point2.class, new ObjectFactory() {
            public Point2 newPoint() {
                return new Point2();
            }

            @Override
            public Object create() {
                return newPoint();
            }
        });
    }
}
