package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class PointF2 extends TypedBase {

    private static final PointF2 empty = new PointF2();
    private float x;
    private float y;

    public PointF2() {}

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }

    /**
     * Compares two PointF2 objects. The result specifies whether the values of the
     * X and Y properties and the types of the two PointF2 objects are equal.
     * 
     * @param obj An Object to compare with this PointF2.
     * @return true if the X and Y values and the types of the two PointF2 objects are equal;
     *         otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2)) {
            return false;
        }

        PointF2 comp = (PointF2)obj;

        // Float == means a NaN coordinate never matches, not even itself, while 0.0 and -0.0
        // match. The type-info check makes a subclass instance unequal to a plain PointF2 at the
        // same coordinates.
        return (comp.getX() == this.getX()) && (comp.getY() == this.getY())
            && DelegateUtils.getTypeInfo(comp).isEqual(DelegateUtils.getTypeInfo(this));
    }

    /**
     * Generates a hash code for the current PointF2.
     * 
     * @return A hash code for the current PointF2.
     */
    @Override
    public int hashCode() {
        // Coordinates are truncated to int, with x in the high 16 bits and y in the low 16. (1.9,
        // 2.5) gives 65538. Points that truncate to the same values share a hash.
        return ((int)this.x) << 16 | ((int)this.y & 0xFFFF);
    }

    /**
     * Converts the PointF2 to a human readable string.
     * 
     * @return A string that represents the PointF2.
     */
    @Override
    public String toString() {
        return Strings.format(Binder.getFormatProvider(),
            "{{X={0}, Y={1}}}",
            new Object[] {this.x, this.y});
    }

    public void copyTo(PointF2 obj) {
        obj.x = this.x;
        obj.y = this.y;
    }

    public PointF2 copy() {
        PointF2 obj = new PointF2();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // o must be a PointF2, or the cast throws ClassCastException.
        copyTo((PointF2)o);
    }
}
