/*
 * Tagged value held on the PostScript operand stack. The kind selects which one of the four fields
 * is meaningful: 0 for an int, 1 for a real, 2 for a boolean and 3 for an operator such as a code
 * block. Typed getters check the kind and throw ArgumentException3 on a mismatch, with numbers
 * convertible between int and real. The static helpers add a null check in front of the getters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public class PsValue {
    public int getKind() {
        return kind;
    }

    public boolean isReal() {
        return kind == 1;
    }

    public boolean isInt() {
        return kind == 0;
    }

    public boolean isObject() {
        return kind == 3;
    }

    private int intValue;
    private boolean boolValue;
    private double realValue;
    private Operator objectValue;
    /**
     * Set once, by whichever constructor was used; the other fields keep their default values.
     */
    private int kind;

    public PsValue(boolean value) {
        boolValue = value;
        kind = 2;
    }

    public PsValue(int value) {
        intValue = value;
        kind = 0;
    }

    public PsValue(double value) {
        realValue = value;
        kind = 1;
    }

    public PsValue(Operator value) {
        objectValue = value;
        kind = 3;
    }


    public boolean getBool() {
        if (kind == 2) {
            return boolValue;
        }

        throw new ArgumentException3("Type mismatch");
    }


    /**
     * A real is converted through TypeHelper.toIntChecked rather than a plain cast. A boolean or
     * operator throws.
     */
    public int getInt() {
        if (kind == 0) {
            return intValue;
        }
        if (kind == 1) {
            return TypeHelper.toIntChecked(realValue, 14);
        }
        throw new ArgumentException3("Type mismatch");
    }


    /**
     * Widens an int; for example, 7 returns 7.0. Booleans and operators throw.
     */
    public double getDouble() {
        if (kind == 0) {
            return intValue;
        }
        if (kind == 1) {
            return realValue;
        }
        throw new ArgumentException3("Type mismatch");
    }

    public Operator getObject() {
        if (kind == 3) {
            return objectValue;
        } else {
            throw new ArgumentException3("Type mismatch");
        }
    }

    public static boolean getBool(PsValue value) {
        if (value == null) {
            throw new ArgumentException3("value");
        }
        return value.getBool();
    }

    public static int getInt(PsValue value) {
        if (value == null) {
            throw new ArgumentException3("value");
        }
        return value.getInt();
    }

    public static double getDouble(PsValue value) {
        if (value == null) {
            throw new ArgumentException3("value");
        }
        return value.getDouble();
    }

    public static Operator getObject(PsValue value) {
        if (value == null) {
            throw new ArgumentException3("value");
        }
        return value.getObject();
    }

    /**
     * Expects the operator held to be a DefaultBlock; any other operator subclass fails the cast
     * with ClassCastException. A value that is not an operator throws from getObject first.
     */
    public static DefaultBlock getBlock(PsValue value) {
        if (value == null) {
            throw new ArgumentException3("value");
        }
        return (DefaultBlock) value.getObject();
    }

    public static PsValue of(boolean value) {
        return new PsValue(value);
    }

    public static PsValue of(int value) {
        return new PsValue(value);
    }

    public static PsValue of(double value) {
        return new PsValue(value);
    }

    public static PsValue of(Operator value) {
        return new PsValue(value);
    }

    /**
     * Kinds must match exactly, so int 1 and real 1.0 compare unequal. Reals use ==, so NaN is
     * never equal to itself, and operators defer to their equals method. other must not be null,
     * since its kind is read directly.
     */
    public boolean isEqualTo(PsValue other) {
        if (kind != other.kind) {
            return false;
        } else {
            switch (kind) {
                case 0:
                    return intValue == other.intValue;
                case 1:
                    return realValue == other.realValue;
                case 2:
                    return boolValue == other.boolValue;
                case 3:
                    return objectValue.equals(other.objectValue);
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
