/*
 * Converts values and arrays to a requested Java type. The conversion itself is delegated to
 * Convert2.changeType, with byte targets adjusted first. Array conversion copies a range element
 * by element through reflection, and the type predicates classify boxed and primitive classes as
 * integer or floating.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing2;

import com.belvovio.viewer.internal.common.bundled.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;

import java.lang.reflect.Array;

/**
 * Various type converters.
 */
public final class TypeConverter {
    private TypeConverter() {
        // Intentionally blank.
    }

    /**
     * Object targets return the value unchanged. For byte targets, numbers above 0x7f and chars
     * are first narrowed to a Java byte so the value fits the signed range: 200 becomes -56 and
     * 'A' becomes 65.
     */
    public static <T> T convertValue(Class<T> effectiveType, Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (effectiveType == Object.class) {
            return (T) value;
        }

        if (value instanceof Number) {
            int n = ((Number) value).intValue();
            if ((effectiveType == Byte.class
                    || effectiveType == Byte.TYPE)
                    && n > 0x7f) {
                return (T) Convert2.changeType(Byte.valueOf((byte) n), TypeHelper.toType(effectiveType));
            }
        } else if (value instanceof Character) {
            char ch = (Character) value;
            if (effectiveType == Byte.class || effectiveType == Byte.TYPE) {
                return (T) Convert2.changeType(Byte.valueOf((byte) ch), TypeHelper.toType(effectiveType));
            }
        }

        return (T) Convert2.changeType(value, TypeHelper.toType(effectiveType));
    }

    public static <T> T convertArrayRange(Class<?> elementType, Object data, int index, int length) {
        if (data == null) {
            throw new ArgumentNullException("array");
        }

        // Builds a new array of exactly length elements. Nulls become the element type's default
        // value, and other items go through convertValue. Reading past the end of data makes
        // Array.get throw ArrayIndexOutOfBoundsException.
        Object result = TypeHelper.newArray(elementType, new int[]{length});

        for (int i = 0; i < length; i++) {
            Object o = Array.get(data, index + i);
            Array.set(result, i, o == null ? TypeHelper.getDefaultValue(elementType) : convertValue(elementType, o));
        }

        return (T) result;
    }

    public static <T> T convertArray(Class<?> effectiveType, Object data) {
        return convertArrayRange(effectiveType, data, 0, Array.getLength(data));
    }

    /**
     * Does not convert anything: if the value is already an instance of the type, it is passed to
     * the action unchanged. The result tells whether that happened.
     */
    public static <T> boolean tryConvert(Class<?> effectiveType, Object value, ForEachAction<T> fun) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (fun == null) {
            throw new ArgumentNullException("action");
        }

        boolean r = TypeHelper.isInstanceOf(value, effectiveType);
        if (r) {
            fun.invoke((T) value);
        }

        return r;
    }

    public static boolean isNumericValue(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        Class<?> type = value.getClass();

        return isNumericType(type);
    }

    public static boolean isNumericType(Class<?> type) {
        if (type == null) {
            throw new ArgumentNullException("type");
        }

        return isIntegerType(type) || isFloatType(type);
    }

    /**
     * Only byte and int, boxed or primitive, count as integers; short and long return false.
     */
    public static boolean isIntegerType(Class<?> type) {
        return type == Byte.TYPE || type == Integer.TYPE
                || type == Byte.class || type == Integer.class;
    }

    public static boolean isFloatType(Class<?> type) {
        return type == Float.TYPE || type == Double.TYPE || type == Float.class || type == Double.class;
    }
}
