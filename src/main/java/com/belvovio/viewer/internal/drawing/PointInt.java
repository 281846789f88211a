/*
 * Mutable integer 2D point wrapping a java.awt.Point, with in-place offsetting, value equality,
 * and conversion from PointF2 by truncation or rounding. toAwtPoint hands out the wrapped Point
 * itself, so the AWT object and this point stay linked.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.TypedBase;

import java.awt.Point;

@ArrayMarker
public class PointInt extends TypedBase {
    private Point point = new Point( 0, 0 );

    /**
     * Compares coordinates directly, so both arguments must be non-null.
     */
    public static boolean isDifferent(PointInt left, PointInt right) {
        return !(left.getX() == right.getX() && left.getY() == right.getY());
    }

    public PointInt() {
    }

    public PointInt(int x, int y) {
        point = new Point( x, y );
    }

    public int getX() {
        return point.x;
    }

    public void setX(int value) {
        point.x = value;
    }

    public int getY() {
        return point.y;
    }

    public void setY(int value) {
        point.y = value;
    }

    public static PointInt empty = new PointInt();

    @Override
    public int hashCode() {
        // XOR of the coordinates, e.g. (3, 5) and (5, 3) both give 6. Equal points always hash
        // alike.
        return getX() ^ getY();
    }

    /**
     * Adds in place with int arithmetic, so sums past Integer.MAX_VALUE wrap to negative.
     */
    public void offset(int dx, int dy) {
        point.x += dx;
        point.y += dy;
    }

    @Override
    public String toString() {
        // Each coordinate is formatted through Int32Utils with Culture's integer format culture.
        return StringUtils.format(
                "{{X={0},Y={1}}}", Int32Utils.toString( getX(), Culture.getIntFormatCulture() ),
                Int32Utils.toString( getY(), Culture.getIntFormatCulture() ) );
    }

    /**
     * Adds the other point's coordinates; passing this point itself doubles both.
     */
    public void offsetBy(PointInt point) {
        this.offset( point.getX(), point.getY() );
    }

    public void copyTo(PointInt dest) {
        dest.setX( this.getX() );
        dest.setY( this.getY() );
    }

    public PointInt copyPoint() {
        PointInt copy = new PointInt();
        this.copyTo( copy );
        return copy;
    }

    public Object clone() {
        return copyPoint();
    }

    private boolean equalsPoint(PointInt other) {
        return other.getX() == this.getX() && other.getY() == this.getY();
    }

    public boolean equals(Object obj) {
        // With assertions disabled, null passes on to the next check and returns false.
        assert obj != ( null );
        if (ObjectUtils.areIdentical( (Object) (null), obj )) {
            return (false);
        }
        if (ObjectUtils.areIdentical( (Object) (this), obj )) {
            return (true);
        }
        if (!(obj instanceof PointInt)) {
            return (false);
        }
        return (equalsPoint( (PointInt) obj ));
    }

    /**
     * Calls equals on point1, so point1 must be non-null; a null point2 gives false.
     */
    public static boolean areEqual(PointInt point1, PointInt point2) {
        return point1.equals( point2 );
    }

    public static Point toAwtPoint(PointInt point) {
        // Returns the wrapped Point, not a copy, so changing it changes this PointInt.
        return point == null ? null : point.point;
    }

    public static PointInt fromPointF(PointF2 point) {
        // Truncates toward zero through PointF2, e.g. (2.9, -2.9) gives (2, -2), while
        // fromPointFRounded gives (3, -3).
        return point.truncateToPoint();
    }

    public static PointInt fromPointFRounded(PointF2 point) {
        return point.roundToPoint();
    }

    @Override
    public Object Clone() {
        return copyPoint();
    }
}
