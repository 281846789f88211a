/*
 * Holds a mutable floating-point width and height with exact value comparison, a shared empty
 * template, copying through copy, copyTo and the CloneableBase hooks, and conversion to PointF2.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.imaging.drawing.ps.internal.array.CommonUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.common.CloneableBase;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.PublicApi;

@PublicApi
@SuppressWarnings("unused")
public class SizeF2 extends CloneableBase {

    /**
     * Shared zero-size template; createEmpty hands out copies, so changes made by callers do not
     * reach this instance.
     */
    private static final SizeF2 empty = new SizeF2();

    private float width;
    private float height;

    public SizeF2() {
    }

    public SizeF2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static SizeF2 createEmpty() {
        return empty.copy();
    }

    public boolean isEmpty() {
        // A size is empty only when both dimensions are exactly zero; 0 by 5 is not empty.
        return width == 0 && height == 0;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public float getHeight() {
        return height;
    }

    public static boolean isEqual(SizeF2 first, SizeF2 second) {
        // Compares the floats with ==, so NaN dimensions never compare equal, while 0.0 equals
        // -0.0.
        return first.width == second.width && first.height == second.height;
    }

    public static boolean isNotEqual(SizeF2 first, SizeF2 second) {
        return !isEqual(first, second);
    }

    public static PointF2 toSizeD(SizeF2 size) {
        // Passes width and then height to the PointF2 constructor.
        return new PointF2(size.width, size.height);
    }

    public PointF2 toSizeD() {
        return toSizeD(this);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof SizeF2))
            return false;

        SizeF2 val = (SizeF2) obj;
        // Besides equal dimensions, both objects must have the same runtime type, so a subclass
        // instance with the same values is not equal.
        return val.width == width && val.height == height
                && ObjectUtil.getType(val).isEqual(ObjectUtil.getType(this));
    }

    @Override
    public int hashCode() {
        // Each dimension is truncated to int before the XOR, so 2.7 by 3.2 hashes to 2 ^ 3 = 1,
        // and sizes that differ only in their fractions share a hash.
        return (int) (width) ^ (int) (height);
    }

    @Override
    public String toString() {
        // Numbers are formatted with the default culture, so the decimal separator can vary.
        return StringFormatter.concat(new String[]{"{Width=", CommonUtils.format(width, CultureInfo2.getDefault())
                , ", Height=", CommonUtils.format(height, CultureInfo2.getDefault())
                , "}"});
    }


    public void copyTo(SizeF2 dest) {
        dest.width = width;
        dest.height = height;
    }

    public SizeF2 copy() {
        SizeF2 copy = new SizeF2();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The target must be a SizeF2; any other object causes a ClassCastException.
        copyTo((SizeF2) obj);
    }
}
