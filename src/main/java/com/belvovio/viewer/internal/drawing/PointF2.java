/*
 * Mutable float 2D point wrapping a Point2D.Float, with value equality, copying, culture-formatted
 * text, and conversion to integer points by truncation or rounding. A static block registers a
 * default factory with CharFactory.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.collections2.TypedBase;

import java.awt.geom.Point2D;

@ArrayMarker
public class PointF2 extends TypedBase {
    /**
     * Each instance owns its Point2D and the setters change it in place. copyTo copies values, so
     * a copy made by copyPointF has its own Point2D.
     */
    private Point2D.Float point = new Point2D.Float();

    public PointF2() {
    }

    public PointF2(float x, float y) {
        point = new Point2D.Float( x, y );
    }

    public float getX() {
        return point.x;
    }

    public void setX(float value) {
        point.x = value;
    }

    public float getY() {
        return point.y;
    }

    public void setY(float value) {
        point.y = value;
    }

    public static PointF2 empty = new PointF2();

    @Override
    public int hashCode() {
        // Each coordinate is truncated to int before XOR, e.g. (3.7, 5.2) gives 3 ^ 5 = 6. Points
        // that differ only in fractions share a hash, which equals allows.
        return (int) getX() ^ (int) getY();
    }

    @Override
    public String toString() {
        // Coordinates are formatted through SingleHelper with Culture's float format culture.
        return StringUtils.format(
                "{{X={0}, Y={1}}}", SingleHelper.toCultureString( getX(), Culture.getFloatFormatCulture() ),
                SingleHelper.toCultureString( getY(), Culture.getFloatFormatCulture() ) );
    }

    public void copyTo(PointF2 dest) {
        dest.setX( this.getX() );
        dest.setY( this.getY() );
    }

    public PointF2 copyPointF() {
        PointF2 copy = new PointF2();
        this.copyTo( copy );
        return copy;
    }

    public Object clone() {
        return copyPointF();
    }

    private boolean equalsPoint(PointF2 other) {
        // Exact float comparison: 0.0 equals -0.0, and a NaN coordinate never matches a different
        // instance.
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
        if (!(obj instanceof PointF2)) {
            return (false);
        }
        return (equalsPoint( (PointF2) obj ));
    }

    /**
     * Casts toward zero, e.g. (-1.7, 2.9) gives (-1, 2).
     */
    public PointInt truncateToPoint() {
        return new PointInt( (int) getX(), (int) getY() );
    }

    /**
     * Math.round rounds halves up, e.g. (-1.5, 2.5) gives (-1, 3). Values beyond the int range
     * clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
     */
    public PointInt roundToPoint() {
        return new PointInt( Math.round( getX() ), Math.round( getY() ) );
    }

    public static PointF2 fromPoint(PointInt point) {
        return new PointF2( point.getX(), point.getY() );
    }

    // registers a factory that creates default instances
    static {
        CharFactory.register( PointF2.class, new Supplier() {
            public PointF2 createNew() {
                // Each created point starts at (0, 0).
                return new PointF2();
            }

            public Object get() {
                return createNew();
            }
        } );
    }

    @Override
    public Object Clone() {
        return copyPointF();
    }
}
