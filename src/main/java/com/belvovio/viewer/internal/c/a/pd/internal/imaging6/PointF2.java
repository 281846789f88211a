/*
 * Represents a mutable float point. Its static arithmetic copies the inputs and returns a new
 * PointF2, and it converts to the double-based PointD or, by truncation, to the integer Point3.
 * Comparisons use float ==, so -0 equals 0, and a NaN coordinate never equals anything, including
 * itself. copy, copyTo and the clone methods transfer only x and y.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@MarkerAttribute
public class PointF2 extends CloneableBase {

    private static final PointF2 Empty = new PointF2();
    private float x;
    private float y;

    public PointF2()
    {
        this.x = 0;
        this.y = 0;
    }

    public PointF2(PointF2 pointF)
    {
        this.x = pointF.x;
        this.y = pointF.y;
    }

    public PointF2(PointD pointD)
    {
        this.x = pointD.getX();
        this.y = pointD.getY();
    }

    public PointF2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public static PointF2 getEmpty() {
        return Empty;
    }

    public boolean isEmpty() {
        // Because -0f == 0f is true, (-0, 0) counts as empty, while a point with a NaN coordinate
        // never does.
        return this.x == 0f && this.y == 0f;
    }

    public float getX()
    {
        return this.x;
    }
    public void setX(float value)
    {
        this.x = value;
    }
    public float getY()
    {
        return this.y;
    }
    public void setY(float value)
    {
        this.y = value;
    }

    public static PointF2 add(PointF2 point1, PointF2 point2)
    {
        return sum(point1.copy(), point2.copy());
    }

    public static PointF2 subtract(PointF2 point1, PointF2 point2)
    {
        return difference(point1.copy(), point2.copy());
    }

    public static boolean areEqual(PointF2 point1, PointF2 point2)
    {
        // Dereferences both arguments, so either one being null throws NullPointerException,
        // whereas equals returns false for null.
        return point1.getX() == point2.getX() && point1.getY() == point2.getY();
    }

    public static boolean areNotEqual(PointF2 point1, PointF2 point2)
    {
        return !areEqual(point1, point2);
    }

    public static PointD toPointD(PointF2 pointF)
    {
        return new PointD(pointF.getX(), pointF.getY());
    }

    public static PointF2 sum(PointF2 point1, PointF2 point2)
    {
        return new PointF2(point1.getX() + point2.getX(), point1.getY() + point2.getY());
    }

    public static PointF2 difference(PointF2 point1, PointF2 point2)
    {
        return new PointF2(point1.getX() - point2.getX(), point1.getY() - point2.getY());
    }

    public PointD toPointD()
    {
        return toPointD(this);
    }

    public Point3 toPoint()
    {
        // Fractions are dropped toward zero, so (1.9, -0.5) becomes (1, 0).
        return Point3.truncate(this.copy());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PointF2))
            return false;
        PointF2 point = ((PointF2)obj).copy();
        // Besides the coordinates, the types that ObjectHelper.getType reports for the copy and
        // for this must be equal.
        return point.getX() == this.getX() && point.getY() == this.getY() && ObjectHelper.getType(point).isEqualTo(ObjectHelper.getType(this));
    }

    @Override
    public int hashCode() {
        // Each coordinate is truncated before the XOR, so points that differ only in their
        // fractions collide: (1.2, 1.9) and (1.0, 1.0) both hash to 0. Equal points truncate
        // alike, which keeps this consistent with equals.
        return ((int)this.x) ^ ((int)this.y);
    }

    @Override
    public String toString()
    {
        // Each coordinate is formatted with the current culture, so the text can vary with it; x
        // is labelled Width and y Height.
        return StringHelper.concat(new String[]{"{Width=", FloatHelper.format(this.x, CultureInfo2.getCurrentCulture()), ", Height=", FloatHelper.format(this.y, CultureInfo2.getCurrentCulture()), "}"});
    }
    
    public void copyTo(PointF2 target) {
        target.x = this.x;
        target.y = this.y;
    }
	
	public PointF2 copy( ) {
        PointF2 copy = new PointF2 ();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    public static boolean isEqual(PointF2 point1, PointF2 point2)
    {
        return point1.equals(point2);
    }
	
    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object optionsB) {
		((PointF2)optionsB).x = this.x;
		((PointF2)optionsB).y = this.y;

    }
	
	
}
