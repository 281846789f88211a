/*
 * Holds a mutable single-precision 2D point whose X and Y live in a wrapped Point2D.Float, so the
 * getters, setters and struct-copy methods all read and write that one object. The static
 * operators and add/subtract build new instances from a PointF and an integer Size or a SizeF, and
 * leave their inputs unchanged. Conversions to Point either truncate or round each coordinate, and
 * conversions from Point widen the ints to floats. fromJava and toJava pass the backing AWT object
 * through, so both sides see later changes to it.
 */
package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.common.runtime.ms.System.ComponentModel.BrowsableAttribute;
import com.belvovio.viewer.internal.common.runtime.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.common.runtime.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.common.runtime.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.common.runtime.ms.System.SingleExtensions;
import com.belvovio.viewer.internal.common.runtime.ms.System.StringExtensions;
import com.belvovio.viewer.internal.common.runtime.ms.lang.Struct;

import java.awt.geom.Point2D;

@SerializableAttribute
public class PointF extends Struct<PointF> {
    private Point2D.Float internal;

    /**
     * Keeps the given Point2D.Float itself rather than a copy, so later changes to that object
     * show up in this PointF, and the reverse.
     */
    public PointF(Point2D.Float point) {
        internal = point;
    }

    public PointF() {
        internal = new Point2D.Float(0f, 0f);
    }

    /**
     * The Size dimensions are widened to float before adding; for example, (1.5, 2) plus a Size of
     * 3 by 4 gives (4.5, 6).
     */
    public static PointF op_Addition(PointF pt, Size sz) {
        return new PointF(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Uses float ==, so -0 equals 0, and a NaN coordinate makes the points unequal even for the
     * same instance; op_Inequality is its exact negation.
     */
    public static boolean op_Equality(PointF left, PointF right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean op_Inequality(PointF left, PointF right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static PointF op_Subtraction(PointF pt, Size sz) {
        return new PointF(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public PointF(float x, float y) {
        internal = new Point2D.Float(x, y);
    }

    /// 
    /// Gets a value that indicates whether this PointF is empty.
    /// 
    /// 
    /// true if this PointF has both X and Y coordinates with
    /// a value of 0; otherwise, false.
    /// 
    @BrowsableAttribute(browsable = false)
    public boolean isEmpty() {
        // Because 0f == -0f, a point at (-0, 0) also counts as empty.
        return this.getX() == 0f && this.getY() == 0f;
    }

    /// 
    /// Gets the x-coordinate of this PointF.
    /// 
    public float getX() {
        return internal.x;
    }

    public void setX(float value) {
        this.internal.x = value;
    }

    /// 
    /// Gets the y-coordinate of this PointF.
    /// 
    public float getY() {
        return internal.y;
    }

    public void setY(float value) {
        this.internal.y = value;
    }

    /// 
    /// Calculates and returns the hash code for this PointF.
    /// 
    @Override
    public int hashCode() {
        // Each coordinate is cast to int before the XOR, so (1.2, 3.9) and (1.8, 3.1) share the
        // hash 1 ^ 3 = 2, and points that are equal under equals always get equal hashes.
        return (int) this.getX() ^ (int) this.getY();
    }

    /// 
    /// Converts this PointF to a human readable string.
    /// 
    @Override
    public String toString() {
        // Formats with the current culture, unlike Point.toString, which uses the invariant
        // culture, so the output can vary with the runtime locale; it also puts a space after the
        // comma where Point does not.
        return StringExtensions.format("{{X={0}, Y={1}}}", SingleExtensions.toString(this.getX(), CultureInfo.getCurrentCulture()), SingleExtensions.toString(this.getY(), CultureInfo.getCurrentCulture()));
    }

    /// 
    /// Translates a PointF by a given Size.
    /// 
    /// 
    /// The translated PointF.
    /// 
    public static PointF add(PointF pt, Size sz) {
        return new PointF(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /// 
    /// Translates a PointF by a given SizeF.
    /// 
    /// 
    /// The translated PointF.
    /// 
    public static PointF add(PointF pt, SizeF sz) {
        return new PointF(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /// 
    /// Translates a PointF by the negative of a given Size.
    /// 
    /// 
    /// The translated PointF.
    /// 
    public static PointF subtract(PointF pt, Size sz) {
        return new PointF(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    /// 
    /// Translates a PointF by the negative of a given SizeF.
    /// 
    /// 
    /// The translated PointF.
    /// 
    public static PointF subtract(PointF pt, SizeF sz) {
        return new PointF(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    /**
     * Copies the two coordinates into the target's existing backing object, so any AWT point
     * shared with the target sees the new values.
     */
    @Override
    public void CloneTo(PointF that) {
        that.setX(this.getX());
        that.setY(this.getY());
    }

    /**
     * Builds a fresh origin point and fills it through CloneTo, so the copy never shares its
     * backing object with this one.
     */
    @Override
    public PointF Clone() {
        PointF that = new PointF();
        this.CloneTo(that);
        return that;
    }

    @Override
    public Object clone() {
        return this.Clone();
    }

    private boolean EqualsByValue(PointF that) {
        return (that.getX() == this.getX() && that.getY() == this.getY());
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here; with them disabled, the next check
        // returns false instead.
        assert obj != null;
        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof PointF)) {
            return false;
        }
        return EqualsByValue((PointF) obj);
    }

    public static boolean equals(PointF obj1, PointF obj2) {
        return obj1.equals(obj2);
    }

    /**
     * A null AWT point yields a new point at the origin rather than null, while toJava maps null
     * back to null, so the two are not inverses on null.
     */
    public static PointF fromJava(Point2D.Float point) {
        if (point == null) {
            return new PointF(0f, 0f);
        }
        return new PointF(point);
    }

    /**
     * Returns the live backing object, not a copy, so setting x or y on it changes this PointF.
     */
    public static Point2D.Float toJava(PointF point) {
        if (point == null) {
            return null;
        }
        return point.internal;
    }

    public static PointF Empty = new PointF();

    /**
     * The int casts truncate toward zero, so (2.9, -1.7) becomes (2, -1); NaN becomes 0, and
     * values beyond the int range clamp to its limits.
     */
    public Point toPoint() {
        return new Point((int) this.getX(), (int) this.getY());
    }

    /**
     * Math.round(float) rounds halves upward, so (2.5, -2.5) becomes (3, -2), where toPoint would
     * give (2, -2).
     */
    public Point toPointRounded() {
        return new Point(Math.round(this.getX()), Math.round(this.getY()));
    }

    public static PointF fromPoint(Point p) {
        return new PointF(p.getX(), p.getY());
    }

    /**
     * A null array gives null and an empty one a new empty array; a null element fails when
     * fromPoint reads its coordinates.
     */
    public static PointF[] fromPoints(Point[] points) {
        if (points == null) {
            return null;
        }
        if (points.length == 0) {
            return new PointF[0];
        }
        PointF[] fs = new PointF[points.length];

        for (int i = 0; i < points.length; i++) {
            fs[i] = PointF.fromPoint(points[i]);
        }
        return fs;
    }
}
