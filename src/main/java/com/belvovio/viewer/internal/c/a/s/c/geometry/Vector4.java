/*
 * A mutable four-component float value. Its arithmetic works component by component and returns
 * new instances. It also provides copying and value equality. The Vector3F overloads of add and
 * multiply use only the first three components and pass the fourth through unchanged. equals
 * compares components with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f. hashCode
 * is derived from the same four components, so equal vectors hash alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class Vector4 extends AbstractValueProvider {
    private float valueA;
    private float valueB;
    private float valueC;
    private float valueD;

    public Vector4() {
    }

    public Vector4(float a, float b, float c, float d) {
        this.setValueA(a);
        this.setValueB(b);
        this.setValueC(c);
        this.setValueD(d);
    }

    public final float getValueA() {
        return this.valueA;
    }

    public final void setValueA(float value) {
        this.valueA = value;
    }

    public final float getValueB() {
        return this.valueB;
    }

    public final void setValueB(float value) {
        this.valueB = value;
    }

    public final float getValueC() {
        return this.valueC;
    }

    public final void setValueC(float value) {
        this.valueC = value;
    }

    public final float getValueD() {
        return this.valueD;
    }

    public final void setValueD(float value) {
        this.valueD = value;
    }

    public static Vector4 add(Vector4 a, Vector4 b) {
        return new Vector4(a.getValueA() + b.getValueA(), a.getValueB() + b.getValueB(), a.getValueC() + b.getValueC(), a.getValueD() + b.getValueD());
    }

    /**
     * Only A, B and C are offset: a = (1,2,3,4) with b = (1,1,1) gives (2,3,4,4).
     */
    public static Vector4 add(Vector4 a, Vector3F b) {
        return new Vector4(a.getValueA() + b.getX(), a.getValueB() + b.getY(), a.getValueC() + b.getZ(), a.getValueD());
    }

    public static Vector4 subtract(Vector4 a, Vector4 b) {
        return new Vector4(a.getValueA() - b.getValueA(), a.getValueB() - b.getValueB(), a.getValueC() - b.getValueC(), a.getValueD() - b.getValueD());
    }

    public static Vector4 multiply(Vector4 a, float b) {
        return new Vector4(a.getValueA() * b, a.getValueB() * b, a.getValueC() * b, a.getValueD() * b);
    }

    /**
     * Scales only the first three components: a = (1,2,3,4) with b = (2,2,2) gives (2,4,6,4).
     */
    public static Vector4 multiply(Vector4 a, Vector3F b) {
        return new Vector4(a.getValueA() * b.getX(), a.getValueB() * b.getY(), a.getValueC() * b.getZ(), a.getValueD());
    }

    /**
     * Division by zero follows float rules and yields infinities or NaN rather than throwing.
     */
    public static Vector4 divide(Vector4 a, float b) {
        return new Vector4(a.getValueA() / b, a.getValueB() / b, a.getValueC() / b, a.getValueD() / b);
    }

    /**
     * Overwrites all four fields of an existing target in place; a null target throws
     * NullPointerException.
     */
    public void copyTo(Vector4 target) {
        target.valueD = this.valueD;
        target.valueA = this.valueA;
        target.valueB = this.valueB;
        target.valueC = this.valueC;
    }

    /**
     * Returns an independent vector, so later changes to either one do not affect the other.
     */
    public Vector4 copy() {
        Vector4 result = new Vector4();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Float.compare is used instead of == so that NaN components compare equal, which keeps equals
     * consistent with hashCode.
     */
    private boolean sameAs(Vector4 obj) {
        return Float.compare(this.valueA, obj.valueA) == 0
                && Float.compare(this.valueB, obj.valueB) == 0
                && Float.compare(this.valueC, obj.valueC) == 0
                && Float.compare(this.valueD, obj.valueD) == 0;
    }

    @Override
    public int hashCode() {
        int hashCode;

        hashCode = HashUtil.combine(this.valueA, this.valueB, this.valueC, this.valueD);

        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // A subclass instance passes this check and is compared on its four components only.
        if (!(obj instanceof Vector4)) {
            return false;
        }

        return sameAs((Vector4)obj);
    }

    /**
     * Like clone, this returns a fresh copy through copy(), so both methods give the same result.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
