/*
 * Holds an optional value with an explicit presence flag and throws ImageFormatException when an
 * absent value is read or a null is wrapped. In equality, an absent instance equals null or
 * another absent instance, and a present one compares its value with the other's value or with a
 * plain object. Copies share the value reference.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

@SuppressWarnings({"rawtypes", "unchecked"})
@ReflectedAttribute
public class Nullable<T> extends AbstractValueProvider {


    // Meaningful only while hasValueFlag is true; an absent instance may still hold whatever was
    // copied in.
    private T value;
    private boolean hasValueFlag;

    public final T getValue() {
        if (!hasValueFlag) {
            throw new ImageFormatException("Nullable object must have a value.");
        } else {
            return this.value;
        }
    }

    public final boolean hasValue() {
        return hasValueFlag;
    }

    // Creates an absent instance.
    public Nullable() {
    }

    public Nullable(T value) {
        if (value == null) {
            throw new ImageFormatException("Nullable object must have a value.");
        }
        this.value = value;
        hasValueFlag = true;
    }

    public final T getValueOrDefaultOfType(Class<?> type) {
        return hasValue() ? value : (T)TypeUtil.defaultValue(type);
    }

    public final T getValueOrDefault(T defaultValue) {
        return hasValue() ? value : defaultValue;
    }

    @Override
    public boolean equals(Object obj) {
        Object object = obj;
        boolean meHasValue = hasValue();
        // True when the other side counts as absent: a null reference or a Nullable without a
        // value.
        boolean iHasValue =
                null == object || (object instanceof Nullable && !((Nullable)object).hasValue());

        if (!meHasValue) {
            return iHasValue;
        } else {
            if (iHasValue) {
                return false;
            } else {
                if (object instanceof Nullable) {
                    Nullable<T> o = (Nullable)object;
                    // Both sides are present here, so their wrapped values are compared with
                    // equals.
                    return value.equals(o.value);
                } else return value.equals(object);
            }
        }
    }

    @Override
    public int hashCode() {
        // Absent instances hash to 0, in line with all absent instances being equal.
        if (!hasValueFlag) {
            return 0;
        }
        return value.hashCode();
    }

    @Override
    public String toString() {
        if (!hasValueFlag) {
            return "";
        }
        return value.toString();
    }

    // Overwrites the destination's flag and value reference with this instance's; the value itself
    // is not copied.
    public void copyTo(Nullable<T> dest) {
        Nullable<T> tmp;
        if (dest == null) {
            tmp = new Nullable();
        } else {
            tmp = dest;
        }
        tmp.hasValueFlag = hasValueFlag;
        tmp.value = value;
    }

    public Nullable<T> copy() {
        Nullable<T> dest = new Nullable();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    // A null reference counts as absent: two absent sides are equal, exactly one present side is
    // unequal, and otherwise the values are compared with equals.
    public static boolean equal(Nullable o1, Nullable o2) {
        if (o1 == null || o2 == null) {
            if (o1 == null && o2 == null) {
                return true;
            }
            if (o1 == null) {
                return !o2.hasValueFlag;
            } else {
                return !o1.hasValueFlag;
            }
        } else {
            if (!o1.hasValueFlag && !o2.hasValueFlag) {
                return true;
            } else if ((o1.hasValueFlag && !o2.hasValueFlag)
                    || (!o1.hasValueFlag && o2.hasValueFlag)) {
                return false;
            }
            return o1.value.equals(o2.value);
        }
    }

    public static boolean notEqual(Nullable o1, Nullable o2) {
        return !equal(o1, o2);
    }

    // Same shallow copy as clone.
    @Override
    public Object Clone() {
        return copy();
    }
}
