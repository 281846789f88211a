/*
 * Holds one CIE XYZ triple as three public floats, with value equality by exact float comparison
 * and a hash that agrees with it. It also gives formatted text output and copy and clone methods
 * that each produce a new triple through copyInto.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class CieXyz extends DeepCloneable {

    public float X;
    public float Y;
    public float Z;

    public CieXyz() {
    }

    /**
     * Uses ==, so 0.0f and -0.0f count as equal; a null argument throws NullPointerException when
     * its fields are read.
     */
    public static boolean valuesEqual(CieXyz value1, CieXyz value2) {
        return ((value1.X == value2.X) && (value1.Y == value2.Y) && (value1.Z == value2.Z));
    }

    public static boolean valuesNotEqual(CieXyz value1, CieXyz value2) {
        return !valuesEqual(value1, value2);
    }

    @Override
    public boolean equals(Object obj) {
        if (!TypeHelper.isInstanceOf(obj, CieXyz.class)) {
            return false;
        }

        return valuesEqual(TypeHelper.cast(obj, CieXyz.class), this);
    }

    @Override
    public int hashCode() {
        // Maps -0.0f to 0.0f before taking the bits, because valuesEqual treats them as equal and
        // equal triples must hash alike.
        int result = Float.floatToIntBits(this.X == 0.0f ? 0.0f : this.X);
        result = 31 * result + Float.floatToIntBits(this.Y == 0.0f ? 0.0f : this.Y);
        result = 31 * result + Float.floatToIntBits(this.Z == 0.0f ? 0.0f : this.Z);
        return result;
    }

    @Override
    public String toString() {
        TextBuilder str = new TextBuilder();

        str.appendFormat("[X={0:F4};", X);
        str.appendFormat(" Y={0:F4};", Y);
        str.appendFormat(" Z={0:F4}]", Z);

        return str.toString();
    }

    public void copyInto(CieXyz value) {
        value.X = this.X;
        value.Y = this.Y;
        value.Z = this.Z;
    }

    public CieXyz copy() {
        CieXyz result = new CieXyz();
        copyInto(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Throws NullPointerException when value1 is null, since equals is called on it.
     */
    public static boolean areEqual(CieXyz value1, CieXyz value2) {
        return value1.equals(value2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument must be a CieXyz or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object value) {
        copyInto((CieXyz) value);
    }
}
