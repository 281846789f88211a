/*
 * Converts boxed numbers between Double, Float and Integer, and returns any value it does not
 * convert unchanged. Each method first checks isNumeric and then converts only the specific types
 * it handles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.runtime;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;

public class NumericCoercion {
    private static boolean isNumeric(Object obj) {
        return TypeHelper.isInstance(obj, Byte.class)
                || TypeHelper.isInstance(obj, Short.class)
                || TypeHelper.isInstance(obj, Integer.class)
                || TypeHelper.isInstance(obj, Long.class)
                || TypeHelper.isInstance(obj, GuidValue.class)
                || TypeHelper.isInstance(obj, Double.class)
                || TypeHelper.isInstance(obj, Float.class);
    }

    private static boolean isIntegral(Object obj) {
        return TypeHelper.isInstance(obj, Byte.class)
                || TypeHelper.isInstance(obj, Short.class)
                || TypeHelper.isInstance(obj, Integer.class)
                || TypeHelper.isInstance(obj, Long.class);
    }

    /**
     * Only Float and Integer are converted, so Integer 5 becomes Double 5.0. Long, Short, Byte and
     * Double come back unchanged.
     */
    public static Object toDouble(Object fixedArgument) {
        if (!isNumeric(fixedArgument)) {
            return fixedArgument;
        }
        if (TypeHelper.isInstance(fixedArgument, Float.class)) {
            return new Double(TypeHelper.unbox(fixedArgument, float.class).floatValue());
        } else if (TypeHelper.isInstance(fixedArgument, Integer.class)) {
            return new Double(TypeHelper.unbox(fixedArgument, int.class).intValue());
        }

        return fixedArgument;
    }

    /**
     * Converts Double and Integer. A Double is narrowed to float precision, so Double 2.5 becomes
     * Float 2.5.
     */
    public static Object toFloat(Object fixedArgument) {
        if (!isNumeric(fixedArgument)) {
            return fixedArgument;
        }
        if (TypeHelper.isInstance(fixedArgument, Double.class)) {
            return new Float(TypeHelper.unbox(fixedArgument, double.class).doubleValue());
        } else if (TypeHelper.isInstance(fixedArgument, Integer.class)) {
            return new Float(TypeHelper.unbox(fixedArgument, int.class).intValue());
        } else {
            return fixedArgument;
        }
    }

    /**
     * Integral types, Long included, are returned unchanged. Other numeric values are read as
     * double and truncated toward zero, so Double 2.9 becomes Integer 2 and -2.9 becomes -2.
     */
    public static Object toInteger(Object fixedArgument) {
        if (isNumeric(fixedArgument) && !isIntegral(fixedArgument)) {
            return new Integer(TypeHelper.unbox(fixedArgument, double.class).intValue());
        } else {
            return fixedArgument;
        }
    }
}
