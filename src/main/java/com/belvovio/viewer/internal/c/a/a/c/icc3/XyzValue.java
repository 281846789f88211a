/*
 * Holds an X, Y, Z triple with exact per-field equality, value copying and a four-decimal text
 * form.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

/**
 * \internal
 * \brief Represents XYZ value.
 */
class XyzValue extends TypedBase {
    public float x;
    public float y;
    public float z;

    public XyzValue() {
    }

    public static boolean equalsXyz(XyzValue a, XyzValue b) {
        return a.x == b.x && a.y == b.y && a.z == b.z;
    }

    public static boolean notEqualsXyz(XyzValue a, XyzValue b) {
        return !equalsXyz(a, b);
    }

    @Override
    public boolean equals(Object obj) {
        // True only for another XyzValue whose three fields compare equal with ==; any other type
        // gives false.
        return CharFactory.isInstance(obj, XyzValue.class) ? XyzValue.equalsXyz(CharFactory.castTo(obj, XyzValue.class), this) : false;
    }

    @Override
    public int hashCode() {
        // -0.0f == 0.0f, so both are mapped to +0 bits before hashing. Values that equals treats
        // as the same therefore hash alike.
        int result = Float.floatToIntBits(this.x == 0.0f ? 0.0f : this.x);
        result = 31 * result + Float.floatToIntBits(this.y == 0.0f ? 0.0f : this.y);
        result = 31 * result + Float.floatToIntBits(this.z == 0.0f ? 0.0f : this.z);
        return result;
    }

    @Override
    public String toString() {
        TextBuffer builder = new TextBuffer();
        // Example: the fields 0.9642, 1 and 0.8249 print as "[X=0.9642; Y=1.0000; Z=0.8249]".
        builder.appendFormat("[X={0:F4};", new Object[]{CharFactory.boxSingle(this.x)});
        builder.appendFormat(" Y={0:F4};", new Object[]{CharFactory.boxSingle(this.y)});
        builder.appendFormat(" Z={0:F4}]", new Object[]{CharFactory.boxSingle(this.z)});
        return builder.toString();
    }

    public void copyInto(XyzValue value) {
        // With a null target the fields go into a new object that is then dropped, so the call has
        // no visible effect.
        XyzValue obj = value == null ? new XyzValue() : value;
        obj.x = this.x;
        obj.y = this.y;
        obj.z = this.z;
    }

    public XyzValue copy() {
        XyzValue obj1 = new XyzValue();
        this.copyInto(obj1);
        return obj1;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
