package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Utility class with common methods for all classes
 *
 */
public final class ObjectUtils {

    /**
     * Utility method to test objects for null equality.
     *
     * @param firstValue  First object to test
     * @param secondValue Second object to test
     * @return Return true if both objects are null or are equal; return false
     * otherwise.
     */
    public static boolean equalsValue(Object firstValue, Object secondValue) {
        // The identity test also covers both values being null.
        return (firstValue == secondValue
            || (firstValue != null && secondValue != null && firstValue.equals(secondValue)));
    }

    public static boolean referenceEquals(Object objTo, Object objFrom) {
        return objTo == objFrom;
    }

    /**
     * Null throws ArgumentNullException2. A SystemArray is unwrapped first, so the result
     * describes the Java array, not the wrapper.
     */
    public static ClrType getTypeHandle(Object obj) {
        if (obj == null) {
            throw new com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentNullException2();
        }
        if (obj instanceof SystemArray) {
            obj = SystemArray.toJavaArray((SystemArray) obj);
        }
        return TypeUtil.typeOf(obj.getClass());
    }
}
