/*
 * Decides whether reflected constructors and methods fit given arguments or parameter types.
 * matchesConstructorArgs checks runtime argument classes through isAssignable, which accepts plain
 * assignability, boxing and unboxing, array and SystemArray interchange, and primitive widening
 * looked up in primitiveWideningTable. The two parameter-type matchers require an exact class
 * match at every position via isSameType. The static maps pair each primitive class, void
 * included, with its wrapper in both directions for the boxing checks.
 */
package com.belvovio.viewer.internal.core.api.shapes3.common.platform;

import com.belvovio.viewer.internal.reflection3.MethodBase;
import com.belvovio.viewer.internal.reflection3.ParameterInfo2;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ReflectionMatcher
{
    // Rows and columns follow primitiveRank: char, byte, short, int, long, double, float
    private static boolean[][] primitiveWideningTable;
    private static final HashMap<Class, Class> primitiveToWrapper;
    private static final HashMap<Class, Class> wrapperToPrimitive;

    static {
        // Indexed [source rank][target rank]: the int row (3) is true for int, long, double and
        // float, while the double row (5) allows only double itself.
        ReflectionMatcher.primitiveWideningTable = new boolean[][] { { true, false, false, true, true, true, true }, { false, true, true, true, true, true, true }, { false, false, true, true, true, true, true }, { false, false, false, true, true, true, true }, { false, false, false, false, true, true, true }, { false, false, false, false, false, true, false }, { false, false, false, false, false, true, true } };
        primitiveToWrapper = new HashMap<Class, Class>();
        wrapperToPrimitive = new HashMap<Class, Class>();
        ReflectionMatcher.primitiveToWrapper.put(Byte.TYPE, Byte.class);
        ReflectionMatcher.primitiveToWrapper.put(Short.TYPE, Short.class);
        ReflectionMatcher.primitiveToWrapper.put(Integer.TYPE, Integer.class);
        ReflectionMatcher.primitiveToWrapper.put(Long.TYPE, Long.class);
        ReflectionMatcher.primitiveToWrapper.put(Float.TYPE, Float.class);
        ReflectionMatcher.primitiveToWrapper.put(Double.TYPE, Double.class);
        ReflectionMatcher.primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        ReflectionMatcher.primitiveToWrapper.put(Character.TYPE, Character.class);
        ReflectionMatcher.primitiveToWrapper.put(Void.TYPE, Void.class);
        // The reverse map is built by inverting the forward one, so both hold the same nine pairs.
        for (final Map.Entry<Class, Class> entry : ReflectionMatcher.primitiveToWrapper.entrySet()) {
            ReflectionMatcher.wrapperToPrimitive.put(entry.getValue(), entry.getKey());
        }
    }

    public static boolean matchesConstructorArgs(final Constructor constructor, final Object... args) {
        final Class[] parameterTypes = constructor.getParameterTypes();
        if (args.length != parameterTypes.length) {
            return false;
        }
        for (int i = 0; i < args.length; ++i) {
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null) {
                if (parameterTypes[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            // The runtime class is used, so boxed arguments can reach primitive parameters:
            // Integer against long fails the earlier tests, then isPrimitiveWidening unboxes to
            // int and reads table[3][4], which is true.
            if (!isAssignable(args[i].getClass(), parameterTypes[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesParameterTypes(final MethodBase method, final ClrType... parameterTypes) {
        final ParameterInfo2[] parameters = method.getParameters();
        if (parameterTypes.length != parameters.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; ++i) {
            // Exact Java classes are compared, so no boxing or widening is allowed here.
            if (!isSameType(parameterTypes[i].getJavaClass(), parameters[i].getParameterType().getJavaClass())) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesMethodParameters(final Method method, final Class<?>... parameterTypes) {
        final Class[] declaredParameterTypes = method.getParameterTypes();
        if (parameterTypes.length != declaredParameterTypes.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; ++i) {
            if (!isSameType(parameterTypes[i], declaredParameterTypes[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAssignable(final Class<?> type, final Class<?> toType) {
        // Tests in order: direct assignment, boxing a primitive source, a wrapper source for its
        // own primitive target, an array on one side with SystemArray on the other, then primitive
        // widening. Every primitive class is in primitiveToWrapper, so toWrapper returns a class
        // in the second test.
        return toType.isAssignableFrom(type) || (type.isPrimitive() && toType.isAssignableFrom(toWrapper(type))) || (toType.isPrimitive() && isAssignableToWrapper(type, toType)) || (toType.isArray() && SystemArray.class.isAssignableFrom(type)) || (type.isArray() && SystemArray.class.isAssignableFrom(toType)) || isPrimitiveWidening(type, toType);
    }

    private static byte primitiveRank(final Class<?> prim) {
        if (prim.equals(Character.TYPE)) {
            return 0;
        }
        if (prim.equals(Byte.TYPE)) {
            return 1;
        }
        if (prim.equals(Short.TYPE)) {
            return 2;
        }
        if (prim.equals(Integer.TYPE)) {
            return 3;
        }
        if (prim.equals(Long.TYPE)) {
            return 4;
        }
        if (prim.equals(Double.TYPE)) {
            return 5;
        }
        if (prim.equals(Float.TYPE)) {
            return 6;
        }
        // boolean, void and any non-primitive class rank -1, which makes widening false.
        return -1;
    }

    public static boolean isPrimitiveWidening(final Class<?> type, final Class<?> toType) {
        if (!toType.isPrimitive()) {
            return toType.equals(type);
        }
        Class<?> tempType = type;
        if (!tempType.isPrimitive()) {
            // Wrapper sources are unboxed first; a class that is neither primitive nor a wrapper
            // yields null and fails.
            tempType = toPrimitive(type);
        }
        if (tempType == null) {
            return false;
        }
        // Here from holds the target rank and to the source rank, so the lookup is
        // table[source][target]; long to int reads table[4][3], which is false.
        final byte from = primitiveRank(toType);
        final byte to = primitiveRank(tempType);
        return from != -1 && to != -1 && ReflectionMatcher.primitiveWideningTable[to][from];
    }

    public static boolean isSameType(final Class<?> a, final Class<?> b) {
        return ObjectUtils.equalsValue(a, b);
    }

    public static Class toWrapper(final Class<?> clsType) {
        return ReflectionMatcher.primitiveToWrapper.get(clsType);
    }

    public static Class toPrimitive(final Class<?> clsType) {
        return ReflectionMatcher.wrapperToPrimitive.get(clsType);
    }

    public static boolean isAssignableToWrapper(final Class<?> from, final Class<?> to) {
        return ObjectUtils.equalsValue(from, toWrapper(to));
    }
}
