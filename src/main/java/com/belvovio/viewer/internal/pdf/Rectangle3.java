/*
 * Axis-aligned rectangle stored as lower-left and upper-right corners in doubles, used for PDF
 * geometry. The public constructor and the factories sort the coordinates so lower-left is at most
 * upper-right. The setters, normalize, union and intersectInPlace change stored corners directly.
 * The class converts to integer or rounded rectangles, a PDF array and an invariant string, and
 * provides intersection, union, containment tests (also for a rotated rectangle) and a
 * lexicographic ordering. A separate empty flag tells the shared EMPTY instance apart from an
 * ordinary zero-size rectangle.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.RectangleSource;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

import java.util.Objects;
import java.util.logging.Logger;

public final class Rectangle3 implements Cloneable, Comparable<Object> {
    private static final Logger logger = Diagnostics.createLogger(Rectangle3.class.getName());
    private double lowerLeftX;
    private double lowerLeftY;
    private double upperRightX;
    private double upperRightY;
    /**
     * Set only by the private constructor. It is true just for EMPTY and the instance getEmpty
     * creates; every other construction path passes false.
     */
    private boolean empty;
    /**
     * EMPTY is non-final and package-visible and can be changed through the setters. getEmpty
     * recreates it only if it has been set to null.
     */
    @Deprecated
    static Rectangle3 EMPTY = new Rectangle3(0.0D, 0.0D, 0.0D, 0.0D, true, true);

    public double getWidth() {
        // abs keeps the width non-negative even after the setters invert the corners: llx 10 and
        // urx 4 give 6. getHeight works the same way.
        return MathHelper.abs(this.getUpperRightX() - this.getLowerLeftX());
    }

    public double getHeight() {
        return MathHelper.abs(this.getUpperRightY() - this.getLowerLeftY());
    }

    public double getLowerLeftX() {
        return this.lowerLeftX;
    }

    public void setLowerLeftX(double lowerLeftX) {
        this.lowerLeftX = lowerLeftX;
    }

    public double getLowerLeftY() {
        return this.lowerLeftY;
    }

    public void setLowerLeftY(double lowerLeftY) {
        this.lowerLeftY = lowerLeftY;
    }

    public double getUpperRightX() {
        return this.upperRightX;
    }

    public void setUpperRightX(double upperRightX) {
        this.upperRightX = upperRightX;
    }

    public double getUpperRightY() {
        return this.upperRightY;
    }

    public void setUpperRightY(double upperRightY) {
        this.upperRightY = upperRightY;
    }

    public Rectangle3(double lowerLeftX, double lowerLeftY, double upperRightX, double upperRightY) {
        // Always normalizes, so (10,5,0,0) is stored as (0,0,10,5).
        this(lowerLeftX, lowerLeftY, upperRightX, upperRightY, false, true);
    }

    private Rectangle3(double lowerLeftX, double lowerLeftY, double upperRightX, double upperRightY, boolean isEmpty,
                       boolean shouldNormalize) {
        // Inverted corners throw only when normalization is off; equal corners are allowed. Every
        // call in this class passes true, so this check does not throw for them.
        if (!shouldNormalize) {
            if (lowerLeftX > upperRightX) {
                throw new ArgumentException3("llx must be lower or equal than urx");
            }

            if (lowerLeftY > upperRightY) {
                throw new ArgumentException3("lly must be lower or equal than ury");
            }
        }

        this.lowerLeftX = lowerLeftX;
        this.lowerLeftY = lowerLeftY;
        this.upperRightX = upperRightX;
        this.upperRightY = upperRightY;
        this.empty = isEmpty;
        if (shouldNormalize) {
            this.normalize();
        }

    }

    private void normalize() {
        // Sorts each axis independently with min and max, so the order of the arguments never
        // matters.
        double sortedLLX = MathHelper.min(this.lowerLeftX, this.upperRightX);
        double sortedLLY = MathHelper.min(this.lowerLeftY, this.upperRightY);
        double sortedURX = MathHelper.max(this.lowerLeftX, this.upperRightX);
        double sortedURY = MathHelper.max(this.lowerLeftY, this.upperRightY);
        this.lowerLeftX = sortedLLX;
        this.lowerLeftY = sortedLLY;
        this.upperRightX = sortedURX;
        this.upperRightY = sortedURY;
    }

    Rectangle toIntRectangle() {
        // The int casts truncate toward zero: llx 1.7, lly -2.3 and width 5.9 become 1, -2 and 5.
        return new Rectangle((int) this.getLowerLeftX(), (int) this.getLowerLeftY(), (int) this.getWidth(),
                (int) this.getHeight());
    }

    Rectangle2 toRoundedRectangle() {
        // Each of x, y, width and height passes through TypeHelper.round with 14 before building
        // the Rectangle2.
        return new Rectangle2(TypeHelper.round(Double.valueOf(this.getLowerLeftX()), 14),
                TypeHelper.round(Double.valueOf(this.getLowerLeftY()), 14),
                TypeHelper.round(Double.valueOf(this.getWidth()), 14),
                TypeHelper.round(Double.valueOf(this.getHeight()), 14));
    }

    public PdfArrayWrapper toPdfArray(EngineObjectStore objectStore) {
        // Writes the array in the order llx, lly, urx, ury, taken from the stored fields as they
        // are.
        return new PdfArrayWrapper(objectStore,
                    new PdfObject[]{new PdfReal(this.lowerLeftX), new PdfReal(this.lowerLeftY),
                            new PdfReal(this.upperRightX), new PdfReal(this.upperRightY)});
    }

    @Override
    public String toString() {
        // Uses the invariant culture, so the decimal separator does not depend on the default
        // locale; the output is the four corners joined by commas.
        return StringHelper.format(CultureInfo2.invariant(), "{0},{1},{2},{3}",
                new Object[]{this.lowerLeftX, this.lowerLeftY, this.upperRightX, this.upperRightY});
    }

    public static Rectangle3 getEmpty() {
        if (EMPTY == null) {
            EMPTY = new Rectangle3(0.0D, 0.0D, 0.0D, 0.0D, true, true);
        }

        return EMPTY;
    }

    public static Rectangle3 createZero() {
        // Zero-size but with isEmpty false, unlike getEmpty.
        return new Rectangle3(0.0D, 0.0D, 0.0D, 0.0D);
    }

    public boolean isZero() {
        // Compares raw bits, so only +0.0 counts. A corner at -0.0 makes this false, and so does
        // NaN.
        return Double.doubleToRawLongBits(this.getLowerLeftX()) == 0L && Double.doubleToRawLongBits(
                this.getLowerLeftY()) == 0L
                && Double.doubleToRawLongBits(this.getUpperRightX()) == 0L
                && Double.doubleToRawLongBits(this.getUpperRightY()) == 0L;
    }

    public boolean isEmpty() {
        return this.empty;
    }

    public boolean isPoint() {
        // Each axis is compared with ByteStreamHelper.areEqual, so the result depends on that
        // helper's notion of equality rather than on ==.
        return ByteStreamHelper.areEqual(this.getLowerLeftX(), this.getUpperRightX())
                && ByteStreamHelper.areEqual(this.getLowerLeftY(), this.getUpperRightY());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof Rectangle3)) {
            return false;
        } else {
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
            // matches the Double boxing in hashCode, and the empty flag is ignored by both.
            return Double.compare(this.getLowerLeftX(), ((Rectangle3) obj).getLowerLeftX()) == 0
                    && Double.compare(this.getLowerLeftY(), ((Rectangle3) obj).getLowerLeftY()) == 0
                    && Double.compare(this.getUpperRightX(), ((Rectangle3) obj).getUpperRightX()) == 0
                    && Double.compare(this.getUpperRightY(), ((Rectangle3) obj).getUpperRightY()) == 0;
        }

    }

    public boolean almostEquals(Rectangle3 obj, double delta) {
        if (obj == null) {
            return false;
        } else {
            // Uses strict less-than on each corner, so a delta of 0 never matches, and neither
            // does a NaN coordinate.
            return MathHelper.abs(this.getLowerLeftX() - obj.getLowerLeftX()) < delta
                    && MathHelper.abs(this.getLowerLeftY() - obj.getLowerLeftY()) < delta
                    && MathHelper.abs(this.getUpperRightX() - obj.getUpperRightX()) < delta
                    && MathHelper.abs(this.getUpperRightY() - obj.getUpperRightY()) < delta;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.lowerLeftX, this.lowerLeftY, this.upperRightX, this.upperRightY);
    }

    public Rectangle3 intersect(Rectangle3 rt) {
        // x, width, y and height hold the overlap's left, right, bottom and top edges. The result
        // is null when the rectangles are disjoint. Touching edges give a zero-width result:
        // (0,0,5,5) with (5,2,8,9) gives (5,2,5,5).
        double x = this.getLowerLeftX() > rt.getLowerLeftX() ? this.getLowerLeftX() : rt.getLowerLeftX();
        double width = this.getUpperRightX() < rt.getUpperRightX() ? this.getUpperRightX() : rt.getUpperRightX();
        if (!(x <= width)) {
            return null;
        } else {
            double y = this.getLowerLeftY() > rt.getLowerLeftY() ? this.getLowerLeftY() : rt.getLowerLeftY();
            double height = this.getUpperRightY() < rt.getUpperRightY() ? this.getUpperRightY() : rt.getUpperRightY();
            return !(y <= height) ? null : new Rectangle3(x, y, width, height);
        }
    }

    public Rectangle3 union(Rectangle3 rt) {
        if (rt == null) {
            return this;
        } else {
            // Normalizes the argument in place, so the caller's rt is changed. this is not
            // normalized. A null rt returns this itself, not a copy.
            rt.normalize();
            double x1 = MathHelper.min(this.getLowerLeftX(), rt.getLowerLeftX());
            double x2 = MathHelper.max(this.getUpperRightX(), rt.getUpperRightX());
            double y1 = MathHelper.min(this.getLowerLeftY(), rt.getLowerLeftY());
            double y2 = MathHelper.max(this.getUpperRightY(), rt.getUpperRightY());
            return new Rectangle3(x1, y1, x2, y2);
        }
    }

    @Deprecated
    public void intersectInPlace(Rectangle3 rectangle2) {
        // Changes this rectangle. When the rectangles are disjoint, normalize swaps the edges, so
        // the result spans the gap between them: (0,0,5,5) with (10,0,15,5) becomes (5,0,10,5).
        this.lowerLeftX = Math.max(this.getLowerLeftX(), rectangle2.getLowerLeftX());
        this.upperRightX = Math.min(this.getUpperRightX(), rectangle2.getUpperRightX());
        this.lowerLeftY = Math.max(this.getLowerLeftY(), rectangle2.getLowerLeftY());
        this.upperRightY = Math.min(this.getUpperRightY(), rectangle2.getUpperRightY());
        this.normalize();
    }

    public boolean intersects(Rectangle3 rect) {
        // Touching edges count as intersecting, because the comparisons are strict; (0,0,5,5) and
        // (5,5,9,9) intersect.
        return this.getLowerLeftX() > rect.getUpperRightX() ? false
                : (this.getUpperRightX() < rect.getLowerLeftX() ? false
                : (this.getLowerLeftY() > rect.getUpperRightY() ? false
                : !(this.getUpperRightY() < rect.getLowerLeftY())));
    }

    public boolean contains(DoublePoint point) {
        // Strict interior only: a point on any edge, such as (0,3) in (0,0,5,5), is not contained.
        return point.getX() > this.getLowerLeftX() && point.getX() < this.getUpperRightX()
                && point.getY() > this.getLowerLeftY() && point.getY() < this.getUpperRightY();
    }

    public DoublePoint getCenter() {
        return new DoublePoint((this.getLowerLeftX() + this.getUpperRightX()) / 2.0D,
                (this.getLowerLeftY() + this.getUpperRightY()) / 2.0D);
    }

    public boolean containsRotated(Rectangle3 field, double directionRadians) {
        // Normalizes this rectangle in place first. Angles within 1e-4 of zero use the
        // axis-aligned corner test. Otherwise the field is rotated about its lower-left corner,
        // and the lower-left corner, the far corner, the end of the bottom edge and the end of the
        // left edge are tested in that order; the first miss returns false. Example: π/2 with a
        // 4×2 field at the origin tests (0,0), (-2,4), (0,4) and (-2,0).
        this.normalize();
        if (!ByteStringConverter.almostEqual(directionRadians, 0.0D, 1.0E-4D)) {
            if (!this.containsXY(field.getLowerLeftX(), field.getLowerLeftY())) {
                return false;
            } else {
                double llx = field.getLowerLeftX();
                double lly = field.getLowerLeftY();
                if (!this.containsXY(
                        llx + field.getWidth() * MathHelper.cos(directionRadians) - field.getHeight() * MathHelper
                                .sin(directionRadians),
                        lly + field.getWidth() * MathHelper.sin(directionRadians) + field.getHeight() * MathHelper
                                .cos(directionRadians))) {
                    return false;
                } else if (!this.containsXY(llx + field.getWidth() * MathHelper.cos(directionRadians),
                        lly + field.getWidth() * MathHelper.sin(directionRadians))) {
                    return false;
                } else {
                    return this.containsXY(llx - field.getHeight() * MathHelper.sin(directionRadians),
                            lly + field.getHeight() * MathHelper.cos(directionRadians));
                }
            }
        } else {
            return this.containsCorners(field);
        }
    }

    private boolean containsCorners(Rectangle3 field) {
        // All four corners must pass containsXY, so the upper-right edges inherit its exclusive
        // bound.
        return this.containsXY(field.getUpperRightX(), field.getUpperRightY()) && this
                .containsXY(field.getUpperRightX(), field.getLowerLeftY()) && this
                .containsXY(field.getLowerLeftX(), field.getUpperRightY()) && this
                .containsXY(field.getLowerLeftX(), field.getLowerLeftY());
    }

    private boolean containsXY(double x, double y) {
        // Half-open test: lower and left bounds are inclusive, upper and right bounds exclusive. A
        // rectangle equal to this one fails containsCorners, because the corner (10,10) of
        // (0,0,10,10) is not inside itself.
        return x >= this.getLowerLeftX() && x < this.getUpperRightX() && y >= this.getLowerLeftY()
                && y < this.getUpperRightY();
    }

    @Override
    public int compareTo(Object obj) {
        // Returns 1 when the other rectangle's value is larger, so an ascending sort puts larger
        // llx first. Ties are broken by lly, then urx, then ury, in the same direction. A
        // non-Rectangle3 argument throws ClassCastException at the cast.
        if (((Rectangle3) obj).getLowerLeftX() > this.getLowerLeftX()) {
            return 1;
        } else if (((Rectangle3) obj).getLowerLeftX() < this.getLowerLeftX()) {
            return -1;
        } else if (((Rectangle3) obj).getLowerLeftY() > this.getLowerLeftY()) {
            return 1;
        } else if (((Rectangle3) obj).getLowerLeftY() < this.getLowerLeftY()) {
            return -1;
        } else if (((Rectangle3) obj).getUpperRightX() > this.getUpperRightX()) {
            return 1;
        } else if (((Rectangle3) obj).getUpperRightX() < this.getUpperRightX()) {
            return -1;
        } else if (((Rectangle3) obj).getUpperRightY() > this.getUpperRightY()) {
            return 1;
        } else {
            return ((Rectangle3) obj).getUpperRightY() < this.getUpperRightY() ? -1 : 0;
        }
    }

    @Override
    public Object clone() {
        // Rebuilt through the public constructor, so the copy is normalized and has empty false;
        // cloning EMPTY yields a plain zero rectangle. deepClone builds the same copy.
        return new Rectangle3(this.getLowerLeftX(), this.getLowerLeftY(), this.getUpperRightX(), this.getUpperRightY());
    }

    public Object deepClone() {
        return new Rectangle3(this.getLowerLeftX(), this.getLowerLeftY(), this.getUpperRightX(), this.getUpperRightY());
    }

    public final DoublePoint[] getCorners() {
        // Corners go lower-left, upper-left, upper-right, lower-right, which is clockwise in y-up
        // page space.
        DoublePoint[] corners = new DoublePoint[4];
        corners[0] = new DoublePoint(this.getLowerLeftX(), this.getLowerLeftY());
        corners[1] = new DoublePoint(this.getLowerLeftX(), this.getUpperRightY());
        corners[2] = new DoublePoint(this.getUpperRightX(), this.getUpperRightY());
        corners[3] = new DoublePoint(this.getUpperRightX(), this.getLowerLeftY());
        return corners;
    }

    static Rectangle3 fromRectangles(RectangleSource... rects) {
        RectangleSource mostRectangle = null;

        // Only the first non-null source is used; any later sources are ignored. With no non-null
        // source the result is createZero.
        for (RectangleSource rect : rects) {
            if (rect != null) {
                mostRectangle = rect;
                break;
            }
        }

        if (mostRectangle == null) {
            return createZero();
        } else {
            double minX1 = mostRectangle.getX1();
            double minY1 = mostRectangle.getY1();
            double minX2 = mostRectangle.getX2();
            double minY2 = mostRectangle.getY2();
            // Sorts the source's two points on each axis, so sources given in any corner order
            // yield the same rectangle.
            double x1 = MathHelper.min(minX1, minX2);
            double y1 = MathHelper.min(minY1, minY2);
            double x2 = MathHelper.max(minX1, minX2);
            double y2 = MathHelper.max(minY1, minY2);
            return new Rectangle3(x1, y1, x2, y2);
        }
    }
}
