/*
 * Decides whether argument values or type lists fit reflective constructors and methods.
 * matchesArguments checks runtime argument classes against constructor parameters through
 * isAssignable. isAssignable layers boxing, unboxing, array/SystemArray pairing and primitive
 * widening (primitiveRank indexing conversionTable) on top of Class.isAssignableFrom.
 * matchesSignature and matchesMethod instead demand exact class equality per position through
 * isTypeCompatible. Two static maps, filled once in the static initializer, link each primitive
 * class to its wrapper and back.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflection;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.reflect.MethodInfo;
import com.belvovio.viewer.internal.c.a.a.c.reflect.ParameterInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class TypeMatcher {

    // rows: source rank, columns: target rank (see primitiveRank)
    private static final boolean[][] conversionTable = new boolean[][]{
            // char   byte   short  int    long   double float
            {true, false, false, true, true, true, true},    // char
            {false, true, true, true, true, true, true},    // byte
            {false, false, true, true, true, true, true},    // short
            {false, false, false, true, true, true, true},    // int
            {false, false, false, false, true, true, true},    // long
            {false, false, false, false, false, true, false},    // double
            {false, false, false, false, false, true, true}     // float
    };

    /**
     * Holds all nine primitive classes, void included, each mapped to its wrapper class.
     */
    private static final HashMap<Class, Class> primitiveToWrapper = new HashMap<Class, Class>();
    private static final HashMap<Class, Class> wrapperToPrimitive = new HashMap<Class, Class>();

    static {
        primitiveToWrapper.put(byte.class, Byte.class);
        primitiveToWrapper.put(short.class, Short.class);
        primitiveToWrapper.put(int.class, Integer.class);
        primitiveToWrapper.put(long.class, Long.class);
        primitiveToWrapper.put(float.class, Float.class);
        primitiveToWrapper.put(double.class, Double.class);
        primitiveToWrapper.put(boolean.class, Boolean.class);
        primitiveToWrapper.put(char.class, Character.class);
        primitiveToWrapper.put(void.class, Void.class);

        // The reverse map is derived from the forward one, so the two always hold the same pairs.
        for (Map.Entry<Class, Class> entry : primitiveToWrapper.entrySet()) {
            wrapperToPrimitive.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Fails on a count mismatch, then checks each argument in order and stops at the first one
     * that does not fit. For example, an Integer argument for an int parameter passes through
     * isBoxedAssignable, because toWrapper(int) is Integer.
     */
    public static boolean matchesArguments(Constructor constr, Object... arguments) {
        Class<?>[] paramTypes = constr.getParameterTypes();

        if (arguments.length != paramTypes.length)
            return false;

        for (int p = 0; p < arguments.length; p++) {
            // A null argument has no class to test, so it is accepted for any reference parameter
            // and rejected for a primitive one.
            if (arguments[p] == null) {
                if (paramTypes[p].isPrimitive())
                    return false;
                continue;
            }

            if (!TypeMatcher.isAssignable(arguments[p].getClass(), paramTypes[p]))
                return false;
        }

        return true;
    }

    /**
     * Compares the runtime classes of both sides position by position with exact equality only, so
     * an int argument does not match an Integer or long parameter.
     */
    public static boolean matchesSignature(MethodInfo methodInfo, SystemType... paramTypes) {
        ParameterInfo[] methodParams = methodInfo.getParameters();
        if (paramTypes.length != methodParams.length)
            return false;

        for (int i = 0; i < paramTypes.length; i++) {
            Class arg = paramTypes[i].getRuntimeClass();
            Class param = methodParams[i].getParameterType().getRuntimeClass();

            if (!TypeMatcher.isTypeCompatible(arg, param))
                return false;
        }

        return true;
    }

    /**
     * Same exact-equality rule as matchesSignature, applied to plain Class arrays and a
     * java.lang.reflect.Method.
     */
    public static boolean matchesMethod(Method method, Class<?>... paramTypes) {
        Class<?>[] methodParams = method.getParameterTypes();
        if (paramTypes.length != methodParams.length)
            return false;

        for (int i = 0; i < paramTypes.length; i++) {
            if (!TypeMatcher.isTypeCompatible(paramTypes[i], methodParams[i]))
                return false;
        }

        return true;
    }

    /**
     * Each clause is tried in order and the first true one wins. For example, int to Object
     * succeeds on the second clause, because Object accepts Integer. Every primitive has a wrapper
     * entry, so toWrapper(source) is never null there. The array clauses let any Java array stand
     * in for a SystemArray-typed target, and the reverse.
     */
    public static boolean isAssignable(Class<?> source, Class<?> target) {
        // isAssignableFrom method already contains a lot of verifications,
        // so I just add some more
        return target.isAssignableFrom(source) ||
                (source.isPrimitive() && target.isAssignableFrom(toWrapper(source))) ||
                (target.isPrimitive() && isBoxedAssignable(source, target)) ||
                (target.isArray() && SystemArray.class.isAssignableFrom(source)) ||
                (source.isArray() && SystemArray.class.isAssignableFrom(target)) ||
                TypeMatcher.isPrimitiveConvertible(source, target);
    }

    /**
     * The rank is the row or column index into conversionTable. boolean, void and every reference
     * class get -1, so they never widen.
     */
    private static byte primitiveRank(Class<?> c) {
        if (c.equals(char.class)) return 0;
        if (c.equals(byte.class)) return 1;
        if (c.equals(short.class)) return 2;
        if (c.equals(int.class)) return 3;
        if (c.equals(long.class)) return 4;
        if (c.equals(double.class)) return 5;
        if (c.equals(float.class)) return 6;

        return -1;
    }

    /**
     * A reference target only matches the identical class. A boxed source is first unboxed, and a
     * non-wrapper reference source becomes null and fails. Example: Short to long gives short rank
     * 2 and long rank 4, and conversionTable[2][4] is true. Double to float gives [5][6], which is
     * false.
     */
    public static boolean isPrimitiveConvertible(Class<?> source, Class<?> target) {
        if (!target.isPrimitive()) return target.equals(source);

        if (!source.isPrimitive()) source = toPrimitive(source);

        if (source == null) return false;

        byte r1 = primitiveRank(target);
        byte r0 = primitiveRank(source);

        if (r1 == -1 || r0 == -1)
            return false;

        return conversionTable[r0][r1];
    }

    /**
     * Pure equality through ObjectUtils.areEqual, with no boxing or widening.
     */
    public static boolean isTypeCompatible(Class<?> actualType, Class<?> expectedType) {
        return ObjectUtils.areEqual(actualType, expectedType);
    }

    /**
     * Returns null for any class that is not a primitive.
     */
    public static Class toWrapper(Class<?> clazz) {
        return primitiveToWrapper.get(clazz);
    }

    /**
     * Returns null for any class that is not one of the nine wrappers.
     */
    public static Class toPrimitive(Class<?> clazz) {
        return wrapperToPrimitive.get(clazz);
    }

    /**
     * True only when source is exactly target's wrapper. Long to long passes, but Integer to long
     * fails here and is then accepted by isPrimitiveConvertible in isAssignable (int rank 3 to
     * long rank 4).
     */
    public static boolean isBoxedAssignable(Class<?> source, Class<?> target) {
        return ObjectUtils.areEqual(source, toWrapper(target));
    }
}
