// Stand-in for an absent class of the bundled engine: the runtime's language operators (type
// tests, safe casts, numeric casts with the runtime's conversion rules), on the JDK.
package com.belvovio.viewer.internal.c.a.ms.lang;

import com.belvovio.viewer.internal.c.a.ms.System.InvalidCastException;
import com.belvovio.viewer.internal.c.a.ms.System.Type;

/**
 * Operators of the language the engine was written in. Type codes: 3 Boolean, 4 Char, 5 SByte,
 * 6 Byte, 7 Int16, 8 UInt16, 9 Int32, 10 UInt32, 11 Int64, 12 UInt64, 13 Single, 14 Double,
 * 15 Decimal.
 */
public final class Operators {
    private Operators() {
    }

    /**
     * The object as the type, or null when it is not one.
     */
    public static <T> T as(final Object value, final Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * True when the object is an instance of the type (null is not).
     */
    public static boolean is(final Object value, final Class<?> type) {
        return type.isInstance(value);
    }

    /**
     * The description of the class.
     */
    public static Type typeOf(final Class<?> type) {
        return Type.of(type);
    }

    /**
     * The value cast to an int; a fraction is dropped. A value outside the int range, NaN and
     * infinities give int's minimum, as an unchecked conversion does.
     */
    public static int castToInt32(final double value, final int sourceTypeCode) {
        if (Double.isNaN(value) || value >= 2147483648.0 || value <= -2147483649.0) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    /**
     * The value cast to an int; a fraction is dropped.
     */
    public static int castToInt32(final float value, final int sourceTypeCode) {
        return castToInt32((double) value, sourceTypeCode);
    }

    /**
     * A boxed value unboxed and cast to an int: numbers, characters and enum constants (by their
     * ordinal) are accepted.
     *
     * @throws InvalidCastException for anything else, or null
     */
    public static int castToInt32(final Object value, final int sourceTypeCode) {
        if (value instanceof Double || value instanceof Float) {
            return castToInt32(((Number) value).doubleValue(), sourceTypeCode);
        }
        if (value instanceof Number) {
            return (int) ((Number) value).longValue();
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        }
        throw new InvalidCastException("Specified cast is not valid.");
    }
}
