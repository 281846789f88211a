/*
 * Holds one colour as three mutable float components and gives it value semantics. Equality
 * compares all three components with ==, the hash stays consistent with that equality, and copies
 * are made field by field. IccProfileHeader keeps one of these as its illuminant and duplicates it
 * through copyTo and copy.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;

public class CieXyzColor extends TypedBase {
    public float x;
    public float y;
    public float z;

    public CieXyzColor() {
    }

    /**
     * Both arguments must be non-null, because a null one throws NullPointerException as soon as
     * its field is read.
     */
    public static boolean isEqual(CieXyzColor color1, CieXyzColor color2) {
        return (color1.x == color2.x) && (color1.y == color2.y) && (color1.z == color2.z);
    }

    public static boolean isNotEqual(CieXyzColor color1, CieXyzColor color2) {
        return !isEqual(color1, color2);
    }

    @Override
    public boolean equals(Object obj) {
        if (CharFactory.isOfType(obj, CieXyzColor.class)) {
            return CieXyzColor.isEqual(CharFactory.cast(obj, CieXyzColor.class), this);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Zero is normalised because -0.0f == 0.0f holds in isEqual while floatToIntBits gives the
        // two values different bits; without this step, X=-0.0 and X=0.0 would compare equal yet
        // hash differently.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    @Override
    public String toString() {
        TextBuffer sb = new TextBuffer();
        // The F4 specifier requests four fractional digits for each component.
        sb.appendFormat("[X={0:F4};", x);
        sb.appendFormat(" Y={0:F4};", y);
        sb.appendFormat(" Z={0:F4}]", z);

        return sb.toString();
    }

    /**
     * Writes into the caller's object, so the target keeps its identity; copy and
     * IccProfileHeader.copyTo both rely on this.
     */
    public void copyTo(CieXyzColor value) {
        CieXyzColor cloneObject = value != null ? value : new CieXyzColor();
        cloneObject.x = x;
        cloneObject.y = y;
        cloneObject.z = z;
    }

    public CieXyzColor copy() {
        CieXyzColor cloneObject = new CieXyzColor();
        copyTo(cloneObject);
        return cloneObject;
    }

    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
