/*
 * Holds a mutable two-dimensional point with int coordinates, backed by a java.awt.Point whose
 * fields the getters, setters and translate access directly. It mirrors FloatPoint: equality
 * compares coordinates exactly, copies are built from the current coordinates, and static methods
 * convert to FloatPoint and back from it by truncation or by rounding.
 */
package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.api.imaging.graphics.calendar.FormatProviderBinder;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.awt.Point;

@MarkerAttribute
public class IntPoint extends TypedBase {
    private Point point = new Point(0, 0);

    public IntPoint() {
    }

    public static FloatPoint toFloatPoint(IntPoint point) {
        // Coordinates larger than 2^24 in magnitude may not be exactly representable as float.
        return new FloatPoint(point.getX(), point.getY());
    }

    public IntPoint(int x, int y) {
        this.point = new Point(x, y);
    }

    public static IntPoint zero = new IntPoint();

    public int getX() {
        return this.point.x;
    }

    public void setX(int value) {
        this.point.x = value;
    }


    public int getY() {
        return this.point.y;
    }

    public void setY(int value) {
        this.point.y = value;
    }

    @Override
    public int hashCode() {
        // XOR of the raw coordinates: (3, 5) gives 6, and every point whose x equals its y hashes
        // to 0.
        return (int)(getX() ^ getY());
    }

    public void translate(int deltaX, int deltaY)
    {
        // Plain int addition, so a sum past Integer.MAX_VALUE wraps around to a negative value.
        this.point.x += deltaX;
        this.point.y += deltaY;
    }


    @Override
    public String toString()
    {
        return Strings.format("{{X={0},Y={1}}}",
            new Object[] { IntFormatter.format(getX(), FormatProviderBinder.getIntegerProvider()), IntFormatter.format(getY(), FormatProviderBinder.getIntegerProvider()) });
    }

	public void copyTo(IntPoint another)
    {
        another.setX(getX());
        another.setY(getY());
    }
    
	public IntPoint copy()
    {
        IntPoint another = new IntPoint();
        copyTo(another);
        return another;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
    
	private boolean sameAs(IntPoint other)
    {
        return other.getX() == getX() && other.getY() == getY();
    }

    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled, a null argument fails here with AssertionError instead of
        // returning false below.
        assert obj != null;
        if (DelegateUtils.areSame(null,  obj)) return false;
        if (DelegateUtils.areSame(this, obj)) return true;
        if (!(obj instanceof IntPoint)) return false;
        return sameAs((IntPoint)obj);
    }

    public static IntPoint truncateFrom(FloatPoint value)
    {
        // Truncates toward zero through FloatPoint.toIntPoint; a null value throws
        // NullPointerException.
        return value.toIntPoint();
    }

    public static IntPoint roundFrom(FloatPoint value)
    {
        // Rounds half up through FloatPoint.toRoundedIntPoint, so 2.5 becomes 3 and -2.5 becomes
        // -2.
        return value.toRoundedIntPoint();
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
    @Override
    public void CloneTo(Object target)
    {
        copyTo(((IntPoint) target));
    }
 
    
}
