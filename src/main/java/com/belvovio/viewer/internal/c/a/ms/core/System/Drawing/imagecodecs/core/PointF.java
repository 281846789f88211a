/*
 * Holds a mutable pair of float coordinates with value semantics through Struct. The arithmetic
 * operators clone their arguments and build a new point rather than changing an input. Equality
 * compares coordinates with float ==, so a NaN coordinate never matches.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Struct;

@SerializableAttribute
public class PointF extends Struct<PointF> {
    private float x;
    private float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * One instance is shared by every getEmpty caller.
     */
    private static final PointF empty = new PointF();

    public static PointF getEmpty() {
        return empty;
    }

    public boolean isEmpty() {
        // Since -0f == 0f in Java, a point with negative-zero coordinates also counts as empty.
        return this.x == 0f && this.y == 0f;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public static PointF op_Addition(PointF point, Size size) {
        // Clones both arguments before delegating, and add returns a new PointF, so the caller's
        // objects are left unchanged.
        return PointF.add((point).Clone(), (size).Clone());
    }

    public static PointF op_Subtraction(PointF point, Size size) {
        return PointF.subtract((point).Clone(), (size).Clone());
    }

    public static PointF op_Addition(PointF point, SizeF size) {
        return PointF.add((point).Clone(), (size).Clone());
    }

    public static PointF op_Subtraction(PointF point, SizeF size) {
        return PointF.subtract((point).Clone(), (size).Clone());
    }

    public static boolean op_Equality(PointF point1, PointF point2) {
        // Matches the coordinate test in equals but skips its runtime-type check.
        return (point1).getX() == (point2).getX() && (point1).getY() == (point2).getY();
    }

    public static boolean op_Inequality(PointF point1, PointF point2) {
        return (!PointF.op_Equality(point1, point2));
    }

    public static PointF add(PointF point, Size size) {
        return new PointF(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static PointF subtract(PointF point, Size size) {
        return new PointF(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    public static PointF add(PointF point, SizeF size) {
        return new PointF(point.getX() + size.getWidth(), point.getY() + size.getHeight());
    }

    public static PointF subtract(PointF point, SizeF size) {
        return new PointF(point.getX() - size.getWidth(), point.getY() - size.getHeight());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF)) {
            return false;
        }

        // Works on a copy of the argument, made by Clone.
        PointF comp = (((PointF) obj)).Clone();

        // The type comparison means a subclass instance is never equal to a plain PointF with the
        // same coordinates.
        return comp.getX() == this.getX() && comp.getY() == this.getY() && (ObjectExtensions.getType(comp).equals(ObjectExtensions.getType(this)));
    }

    @Override
    public int hashCode() {
        // Truncates both coordinates to int, then puts x in the high 16 bits and y masked to the
        // low 16. For example, (3.7, 2.2) gives 3<<16 | 2 = 196610. Points that differ only in
        // their fractions share a hash, which equals still tolerates.
        return ((int) (this.x)) << 16 | ((int) (this.y)) & 0xFFFF;
    }

    @Override
    public String toString() {
        // The doubled braces print as literal braces around "X=..., Y=...". The numbers are
        // formatted by the current culture.
        return StringExtensions.format(CultureInfo.getCurrentCulture(), "{{X={0}, Y={1}}}", (((float) x)), (((float) y)));
    }

    @Override
    public void CloneTo(PointF src) {
        src.x = this.x;
        src.y = this.y;
    }

    @Override
    public PointF Clone() {
        PointF copy = new PointF();
        CloneTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        // Lets the Object.clone contract return the same deep copy as Clone.
        return Clone();
    }

    public static boolean equals(PointF obj1, PointF obj2) {
        return obj1.equals((obj2));
    }
}
