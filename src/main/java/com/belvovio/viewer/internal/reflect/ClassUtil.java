/*
 * Compares and matches parameter types for reflective method lookup. The exact checks,
 * matchesParameters and the Method form of isSame, require equal counts and equal classes position
 * by position. isCompatible also accepts subtypes, boxing and unboxing, ArrayBase standing in for
 * a Java array in either direction, and primitive widening. Widening goes through isConvertible,
 * which unboxes a wrapper argument, maps both classes to a row and a column with typeCode, and
 * looks the pair up in primitiveConvertible. getBoxedClass and getUnboxedClass translate between
 * primitive and wrapper classes and return null for any other class.
 */
package com.belvovio.viewer.internal.reflect;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ObjectUtils;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArrayBase;
import com.belvovio.viewer.internal.core.shared.hosting.bridge.porting.system.reflection.ArcTo;
import com.belvovio.viewer.internal.core.shared.hosting.bridge.porting.system.reflection.GraphicsState;

import java.lang.reflect.Method;

public final class ClassUtil {

   /**
    * Indexed [from][to] in typeCode order: char, byte, short, int, long, double, float. Row int
    * (3) allows int, long, double and float, and row double (5) allows only double. Neither byte
    * nor short converts to char.
    */
   private static boolean[][] primitiveConvertible = new boolean[][]{{true, false, false, true, true, true, true}, {false, true, true, true, true, true, true}, {false, false, true, true, true, true, true}, {false, false, false, true, true, true, true}, {false, false, false, false, true, true, true}, {false, false, false, false, false, true, false}, {false, false, false, false, false, true, true}};

    /**
     * Checks whether the method's parameter types are the same as the given types.
     */
    public static boolean matchesParameters(ArcTo metod, IFormatType... paramTypes) {
        // Compares the getJavaClass results on both sides, so only identical classes match; an int
        // parameter does not match an Integer argument.
        GraphicsState[] st = metod.getParameters();
        if (paramTypes.length != st.length) {
            return false;
        }
        for (int j = 0; j < paramTypes.length; j++) {
            if (!ClassUtil.isSame(paramTypes[j].getJavaClass(), st[j].getParameterType().getJavaClass())) {
                return false;
            }
        }

        return true;
    }

    public static boolean isSame(Method metod, Class<?>... paramTypes) {

        Class<?>[] st = metod.getParameterTypes();
        if (paramTypes.length != st.length) {
            return false;
        }
        for (int j = 0; j < paramTypes.length; j++) {
            if (!ClassUtil.isSame(paramTypes[j], st[j])) {
                return false;
            }
        }

        return true;
    }

    public static boolean isCompatible(Class<?> paramClass, Class<?> targetClass) {

        // The checks run from direct assignment to widening. An int argument fits Object or Number
        // through its Integer box, and an Integer fits an int target. An Integer fits a long
        // target only through isConvertible.
        return targetClass.isAssignableFrom(paramClass) ||
                (paramClass.isPrimitive() && targetClass.isAssignableFrom(getBoxedClass(paramClass))) ||
                (targetClass.isPrimitive() && isBoxedTypeOf(paramClass, targetClass)) ||
                (targetClass.isArray() && ArrayBase.class.isAssignableFrom(paramClass)
                )
                || (paramClass.isArray() && ArrayBase.class.isAssignableFrom(targetClass)) ||
                (isConvertible(paramClass, targetClass));
    }

    /**
     * Gives the row or column in primitiveConvertible for the seven primitives other than boolean.
     * Boolean, void and every reference class get -1.
     */
    private static byte typeCode(Class<?> paramClass) {
        byte i;

        if (paramClass.equals(char.class)) {
            i = 0;
        } else if (paramClass.equals(byte.class)) {
            i = 1;
        } else if (paramClass.equals(short.class)) {
            i = 2;
        } else if (paramClass.equals(int.class)) {
            i = 3;
        } else if (paramClass.equals(long.class)) {
            i = 4;
        } else if (paramClass.equals(double.class)) {
            i = 5;
        } else if (paramClass.equals(float.class)) {
            i = 6;
        } else {
            i = -1;
        }
        return i;

    }

    public static boolean isConvertible(Class<?> paramClass, Class<?> targetClass) {

        // A non-primitive target accepts only the same class, so isConvertible(Integer.class,
        // Number.class) is false, although isCompatible accepts that pair through its earlier
        // assignability check.
        if (!targetClass.isPrimitive()) {
            return targetClass.equals(paramClass);
        }
        if (!paramClass.isPrimitive()) {
            // A wrapper argument is replaced by its primitive. Any other class becomes null and is
            // rejected on the next line.
            paramClass = getUnboxedClass(paramClass);
        }
        if (paramClass == null) {
            return false;
        }
        byte trgTypeCode = typeCode(targetClass);
        byte prmTypeCode = typeCode(paramClass);
        // Boolean has no code, so boolean is rejected here even against itself. The
        // boolean-to-boolean case is accepted only by isCompatible's assignability check.
        if ((trgTypeCode == -1) || (prmTypeCode == -1)) {
            return false;
        }
        return primitiveConvertible[prmTypeCode][trgTypeCode];
    }

    public static boolean isSame(Class<?> paramClass, Class<?> targetClass) {

        return ObjectUtils.equals(paramClass, targetClass);
    }

    /**
     * Returns null for every class that is not primitive, including the wrapper classes
     * themselves.
     */
    public static Class getBoxedClass(Class<?> paramClass) {
        Class result = null;
        if (paramClass.equals(byte.class)) {
            result = Byte.class;
        } else if (paramClass.equals(short.class)) {
            result = Short.class;
        } else if (paramClass.equals(int.class)) {
            result = Integer.class;
        } else if (paramClass.equals(long.class)) {
            result = Long.class;
        } else if (paramClass.equals(float.class)) {
            result = Float.class;
        } else if (paramClass.equals(double.class)) {
            result = Double.class;
        } else if (paramClass.equals(boolean.class)) {
            result = Boolean.class;
        } else if (paramClass.equals(char.class)) {
            result = Character.class;
        } else if (paramClass.equals(void.class)) {
            result = Void.class;
        }

        return result;
    }

    public static Class getUnboxedClass(Class<?> paramClass) {
        Class result = null;

        if (paramClass.equals(Byte.class)) {
            result = byte.class;
        } else if (paramClass.equals(Short.class)) {
            result = short.class;
        } else if (paramClass.equals(Integer.class)) {
            result = int.class;
        } else if (paramClass.equals(Long.class)) {
            result = long.class;
        } else if (paramClass.equals(Float.class)) {
            result = float.class;
        } else if (paramClass.equals(Double.class)) {
            result = double.class;
        } else if (paramClass.equals(Boolean.class)) {
            result = boolean.class;
        } else if (paramClass.equals(Character.class)) {
            result = char.class;
        } else if (paramClass.equals(Void.class)) {
            result = void.class;
        }

        return result;
    }

    /**
     * True when paramClass is exactly the wrapper of targetClass, for example Character for char.
     */
    public static boolean isBoxedTypeOf(Class<?> paramClass, Class<?> targetClass) {

        return ObjectUtils.equals(paramClass, getBoxedClass(targetClass));
    }
}
