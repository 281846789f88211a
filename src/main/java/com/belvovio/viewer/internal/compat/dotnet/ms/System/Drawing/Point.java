package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.common.runtime.ms.System.ComponentModel.BrowsableAttribute;
import com.belvovio.viewer.internal.common.runtime.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.common.runtime.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.common.runtime.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.common.runtime.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.common.runtime.ms.System.StringExtensions;
import com.belvovio.viewer.internal.common.runtime.ms.System.msMath;
import com.belvovio.viewer.internal.common.runtime.ms.lang.Struct;

/**
 * Mutable value wrapper over a java.awt.Point. The setters and offset change the wrapped object in
 * place, so every holder of that same object sees the change.
 */
@SerializableAttribute
public class Point extends Struct<Point> {
    private java.awt.Point internal;

    /**
     * Keeps the given object itself rather than a copy, which lets fromJava wrap without copying.
     */
    private Point(java.awt.Point point) {
        internal = point;
    }

    public Point() {
        internal = new java.awt.Point(0, 0);
    }

    ///	<summary>
    /// Converts the specified PointF to a Point by using the ceiling of the X and Y values of the point.
    /// </summary>
    ///	<param name="value">
    /// The PointF to convert.
    /// </param>
    ///	<returns>
    /// The Point this method converts to.
    /// </returns>
    public static Point ceiling(PointF value) {
        // Math.ceil moves toward positive infinity, so (-1.5, 1.2) becomes (-1, 2). The int cast
        // clamps values beyond the int range to Integer.MIN_VALUE or Integer.MAX_VALUE and turns
        // NaN into 0.
        int x = (int)(Math.ceil(value.getX()));
        int y = (int)(Math.ceil(value.getY()));
        return new Point(x, y);
    }

    ///	<summary>
    /// Converts the specified <see cref="PointF"/> to a <see cref="Point"/> by using the round values of the point.
    /// </summary>
    ///	<param name="value">
    /// The PointF to convert.
    /// </param>
    ///	<returns>
    /// The Point this method converts to.
    /// </returns>
    public static Point round(PointF value) {
        // Rounds with msMath.round, whereas roundedFromPointF goes through PointF.toPointRounded
        // and Math.round, so the two paths use different rounding routines.
        int x = (int)(msMath.round(value.getX()));
        int y = (int)(msMath.round(value.getY()));
        return new Point(x, y);
    }

    ///	<summary>
    /// Converts the specified <see cref="PointF"/> to a <see cref="Point"/> by using the truncate values of the point.
    /// </summary>
    ///	<param name="value">
    /// The PointF to convert.
    /// </param>
    ///	<returns>
    /// The Point this method converts to.
    /// </returns>
    public static Point truncate(PointF value) {
        // The cast truncates toward zero, so (-1.7, 1.7) becomes (-1, 1).
        int x = (int)(value.getX());
        int y = (int)(value.getY());
        return new Point(x, y);
    }

    /// 
    /// Translates a Point by a given Size.
    /// 
    /// 
    /// pt: the Point that is to be translated.
    /// 
    /// 
    /// sz: the Size that specifies the numbers to add to the X and Y properties.
    /// 
    /// 
    /// The translated Point.
    /// 
    public static Point op_Addition(Point pt, Size sz) {
        // Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative value.
        return new Point(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    /**
     * Both arguments are dereferenced, so a null operand throws NullPointerException.
     */
    public static boolean op_Equality(Point left, Point right) {
        return left.getX() == right.getX() && left.getY() == right.getY();
    }

    public static boolean op_Inequality(Point left, Point right) {
        return left.getX() != right.getX() || left.getY() != right.getY();
    }

    public static Point op_Subtraction(Point pt, Size sz) {
        return new Point(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    public static Size to_Size(Point p) {
        return new Size(p.getX(), p.getY());
    }

    public static PointF to_PointF(Point p) {
        return new PointF(p.getX(), p.getY());
    }

    public static PointF toPointF(java.awt.Point p) {
        return new PointF(p.x, p.y);
    }

    /// 
    /// Creates a Point from an Int32: the low 16 bits give X,
    /// the high 16 bits give Y.
    ///
    public Point(int dw) {
        // Both halves are sign-extended. For example, 0x0001FFFF gives X = -1 and Y = 1.
        internal = new java.awt.Point((short) dw, dw >> 16);
    }

    /// 
    /// Initializes a new instance of the Point structure from the specified
    /// dimensions.
    /// 
    public Point(Size sz) {
        internal = new java.awt.Point(sz.getWidth(), sz.getHeight());
    }

    /// 
    /// Returns a value indicating whether this Point has coordinates of (0,0).
    /// 
    @BrowsableAttribute(browsable = false)
    public boolean isEmpty() {
        return this.getX() == 0 && this.getY() == 0;
    }

    /// 
    /// Returns the X value of this Point.
    /// 
    public int getX() {
        return internal.x;
    }

    public void setX(int value) {
        this.internal.x = value;
    }

    /// 
    /// Returns the Y value of this Point.
    /// 
    public int getY() {
        return internal.y;
    }

    public Point(int x, int y) {
        internal = new java.awt.Point(x, y);
    }

    public void setY(int value) {
        this.internal.y = value;
    }

    /// 
    /// Calculates and returns the hash code for this Point.
    /// 
    @Override
    public int hashCode() {
        // XOR makes (x, y) and (y, x) collide and sends every point with x == y to 0. Equal points
        // still hash alike.
        return this.getX() ^ this.getY();
    }

    /// 
    /// Translates this Point by the specified amount.
    /// 
    /// 
    /// dx: units to add to the X property.
    /// 
    /// dy: units to add to the Y property.
    /// 
    public void offset(int dx, int dy) {
        this.internal.x += dx;
        this.internal.y += dy;
    }

    /// 
    /// Converts this Point to a human readable string.
    /// 
    @Override
    public String toString() {
        // Formats with the invariant culture, so the text does not depend on the current locale.
        // PointF.toString uses the current culture and a ", " separator instead.
        return StringExtensions.format("{{X={0},Y={1}}}", Int32Extensions.toString(this.getX(), CultureInfo.getInvariantCulture()), Int32Extensions.toString(this.getY(), CultureInfo.getInvariantCulture()));
    }

    public static Point add(Point pt, Size sz) {
        return new Point(pt.getX() + sz.getWidth(), pt.getY() + sz.getHeight());
    }

    public void offset(Point p) {
        this.offset(p.getX(), p.getY());
    }

    public static Point subtract(Point pt, Size sz) {
        return new Point(pt.getX() - sz.getWidth(), pt.getY() - sz.getHeight());
    }

    @Override
    public void CloneTo(Point that) {
        that.setX(this.getX());
        that.setY(this.getY());
    }

    @Override
    public Point Clone() {
        // The copy gets its own java.awt.Point, so later changes to either point stay separate.
        Point that = new Point();
        this.CloneTo(that);
        return that;
    }

    @Override
    public Object clone() {
        return this.Clone();
    }

    private boolean EqualsByValue(Point that) {
        return (that.getX() == this.getX() && that.getY() == this.getY());
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError. Otherwise the
        // check below returns false.
        assert obj != null;
        if (ObjectExtensions.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, obj)) {
            return true;
        }
        // Any Point subclass compares by its coordinates alone.
        if (!(obj instanceof Point)) {
            return false;
        }
        return EqualsByValue((Point) obj);
    }

    public static boolean equals(Point obj1, Point obj2) {
        // obj1 is dereferenced and must not be null. A null obj2 reaches the assertion in equals.
        return obj1.equals(obj2);
    }

    public static Point fromJava(java.awt.Point point) {
        // A null input yields a new (0, 0) point, while toJava maps null back to null, so the two
        // are not inverses on null.
        if (point == null) {
            return new Point(0, 0);
        }
        return new Point(point);
    }

    public static java.awt.Point toJava(Point point) {
        if (point == null) {
            return null;
        }
        // Returns the wrapped object itself, so a change made through it shows up in this Point,
        // and the reverse.
        return point.internal;
    }

    /**
     * A single shared instance. new Point() gives a separate (0, 0) on each call.
     */
    public static Point Empty = new Point();

    public PointF toPointF() {
        return PointF.fromPoint(this);
    }

    public static Point fromPointF(PointF p) {
        // toPoint truncates toward zero; roundedFromPointF is the nearest-integer conversion.
        return p.toPoint();
    }

    /**
     * Rounds the X and Y properties of the PointF value to the nearest integer values
     * @param p The point to convert
     * @return Point with both X and Y rounded.
     */
    public static Point roundedFromPointF(PointF p) {
        return p.toPointRounded();
    }

    public static Point[] fromPointFs(PointF[] points) {
        // A null array gives null. A null element throws NullPointerException at toPoint.
        if (points == null) {
            return null;
        }
        // An empty input gets a fresh empty array, never the input array itself.
        if (points.length == 0) {
            return new Point[0];
        }
        Point[] result = new Point[points.length];

        for (int i = 0; i < points.length; i++) {
            result[i] = points[i].toPoint();
        }
        return result;
    }
}
