/*
 * Mutable float width and height pair with setters, value equality, an all-zero empty value and an
 * invariant-culture text form. getEmpty and copy always return new objects, so callers may change
 * what they receive without affecting the shared EMPTY.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

@MarkerAttribute
public class SizeF2 extends TypedBase {
    private float width;
    private float height;

    private static final SizeF2 EMPTY;

    static {
        EMPTY = new SizeF2();
    }

    public SizeF2() {
    }

    public SizeF2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static SizeF2 getEmpty() {
        return SizeF2.EMPTY.copy();
    }

    /**
     * Float == treats -0.0 as zero, so a size of (-0.0, 0) is empty.
     */
    public boolean isEmpty() {
        return width == 0f && height == 0;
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

    public void setHeight(float value) {
        height = value;
    }

    /**
     * Compares only the two floats, without the runtime-type check that equals adds.
     */
    public static boolean areEqual(SizeF2 sz1, SizeF2 sz2) {
        return (sz1.width == sz2.width) && (sz1.height == sz2.height);
    }

    public static boolean notEqual(SizeF2 sz1, SizeF2 sz2) {
        return !areEqual(sz1, sz2);
    }

    // Also requires both objects to be of the same runtime type
    @Override
    public boolean equals(Object obj) {
        if (!TypeHelper.isInstanceOf(obj, SizeF2.class)) {
            return false;
        }

        SizeF2 s = TypeHelper.cast(obj, SizeF2.class);
        boolean ret = (s.width == this.width) && (s.height == this.height);
        return ret && DelegateUtils.getTypeInfo(s).isEqual(DelegateUtils.getTypeInfo(this));
    }

    @Override
    public int hashCode() {
        // Each float is truncated toward zero before the XOR, so (1.2, 3) and (1.9, 3) share a
        // hash, and NaN casts to 0.
        return (int) (this.width) ^ (int) (this.height);
    }

    @Override
    public String toString() {
        // Each number is formatted by FloatUtils with the invariant culture, then joined with the
        // labels and braces.
        return Strings.concat(new String[]{"{Width=", FloatUtils.toString(this.width, Binder.getInvariantCulture()),
                ", Height=", FloatUtils.toString(this.height, Binder.getInvariantCulture()), "}"});
    }

    public void copyTo(SizeF2 value) {
        value.width = this.width;
        value.height = this.height;
    }

    public SizeF2 copy() {
        SizeF2 value = new SizeF2();
        copyTo(value);
        return value;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((SizeF2) value);
    }
}
