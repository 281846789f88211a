/*
 * Decides whether reflected methods and constructors accept given parameter types or argument
 * values. Each match method first requires equal counts, then checks every position. isAssignable
 * tries, in turn, plain subtyping, boxing of a primitive source, a source assignable to a
 * primitive target's wrapper, conversion between Java arrays and ArrayWrapper, and primitive
 * widening. The boxTypes and unboxTypes maps, filled once in the static block, back the boxing
 * steps, and primitiveWideningTable backs the widening step.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ArrayWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.NodeWriter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ReflectionMatcher {

    // Rows are the source type code, columns the target type code (see primitiveCode).
    private static final boolean[][] primitiveWideningTable = new boolean[][]{new boolean[]{true, false, false, true, true, true, true}, new boolean[]{false, true, true, true, true, true, true}, new boolean[]{false, false, true, true, true, true, true}, new boolean[]{false, false, false, true, true, true, true}, new boolean[]{false, false, false, false, true, true, true}, new boolean[]{false, false, false, false, false, true, false}, new boolean[]{false, false, false, false, false, true, true}};

    /**
     * Holds all nine primitive types, void included, mapped to their wrappers; unboxTypes is built
     * as its exact inverse, so entries added here are reversed automatically.
     */
    private static final HashMap<Class, Class> boxTypes = new HashMap<Class, Class>();

    private static final HashMap<Class, Class> unboxTypes = new HashMap<Class, Class>();

    static {
        boxTypes.put(byte.class, Byte.class);
        boxTypes.put(short.class, Short.class);
        boxTypes.put(int.class, Integer.class);
        boxTypes.put(long.class, Long.class);
        boxTypes.put(float.class, Float.class);
        boxTypes.put(double.class, Double.class);
        boxTypes.put(boolean.class, Boolean.class);
        boxTypes.put(char.class, Character.class);
        boxTypes.put(void.class, Void.class);
        for (Map.Entry<Class, Class> entry : boxTypes.entrySet()) {
            unboxTypes.put(entry.getValue(), entry.getKey());
        }
    }

    public static boolean matchesParameterTypes(Method method, Class<?>... parameterTypes) {
        Class<?>[] target = method.getParameterTypes();
        // Counts must match exactly; a varargs parameter counts as a single array-typed slot.
        if (parameterTypes.length != target.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            if (!isAssignable(parameterTypes[i], target[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesArguments(Method method, Object... arguments) {
        Class<?>[] target = method.getParameterTypes();
        if (arguments.length != target.length) {
            return false;
        }
        for (int i = 0; i < arguments.length; i++) {
            // A null argument fits any reference parameter but never a primitive one.
            if (arguments[i] == null) {
                if (target[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            // Arguments arrive as runtime classes, so an int parameter is reached through the
            // wrapper or widening checks: an Integer argument fits a long parameter because it
            // unboxes to int and int widens to long.
            if (!isAssignable(arguments[i].getClass(), target[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesParameterTypes(Constructor constructor, Class<?>... parameterTypes) {
        Class<?>[] target = constructor.getParameterTypes();
        if (parameterTypes.length != target.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            if (!isAssignable(parameterTypes[i], target[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesArguments(Constructor constructor, Object... arguments) {
        Class<?>[] target = constructor.getParameterTypes();
        if (arguments.length != target.length) {
            return false;
        }
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] == null) {
                if (target[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (!isAssignable(arguments[i].getClass(), target[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesParameters(Color2 method, ClrType... parameterTypes) {
        NodeWriter[] target = method.getParameters();
        if (parameterTypes.length != target.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            // Compares the Java classes behind each ClrType and each NodeWriter parameter type
            // with isRuntimeAssignable rather than isAssignable.
            if (!isRuntimeAssignable(parameterTypes[i].getJavaClass(), target[i].getParameterType().getJavaClass())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCompatibleParameterTypes(Method method, Class<?>... parameterTypes) {
        Class<?>[] target = method.getParameterTypes();
        if (parameterTypes.length != target.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            // Delegates each position to isRuntimeAssignable, unlike matchesParameterTypes, which
            // uses isAssignable.
            if (!isRuntimeAssignable(parameterTypes[i], target[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAssignable(Class<?> type1, Class<?> type2) {
        // For example, isAssignable(int.class, Number.class) fails the plain check but succeeds
        // after int is boxed to Integer; the ArrayWrapper checks accept it in either direction
        // against any Java array type.
        return type2.isAssignableFrom(type1) || (type1.isPrimitive() && (type2.isAssignableFrom(toBoxed(type1)))) || (type2.isPrimitive() && isBoxedAssignable(type1, type2)) || (type2.isArray() && ArrayWrapper.class.isAssignableFrom(type1)) || type1.isArray() && ArrayWrapper.class.isAssignableFrom(type2) || ReflectionMatcher.isWideningConvertible(type1, type2);
    }

    /**
     * These codes index primitiveWideningTable; boolean and void get -1 and so never widen.
     */
    static private byte primitiveCode(Class<?> clazz) {
        if (clazz.equals(char.class)) {
            return 0;
        } else if (clazz.equals(byte.class)) {
            return 1;
        } else if (clazz.equals(short.class)) {
            return 2;
        } else if (clazz.equals(int.class)) {
            return 3;
        } else if (clazz.equals(long.class)) {
            return 4;
        } else if (clazz.equals(double.class)) {
            return 5;
        } else if (clazz.equals(float.class)) {
            return 6;
        } else {
            return -1;
        }
    }

    public static boolean isWideningConvertible(Class<?> type1, Class<?> type2) {
        if (!type2.isPrimitive()) {
            // A reference target accepts only the identical class here.
            return type2.equals(type1);
        }
        if (!type1.isPrimitive()) {
            // A wrapper source is unboxed first; any other reference type maps to null and fails.
            type1 = toPrimitive(type1);
        }
        if (type1 == null) {
            return false;
        }
        // type1code holds the target's code and type2code the source's, which matches the table's
        // [source][target] layout: float (6) to double (5) reads row 6, column 5, which is true.
        byte type1code = primitiveCode(type2);
        byte type2code = primitiveCode(type1);
        if (type1code != -1 && type2code != -1) {
            return primitiveWideningTable[type2code][type1code];
        } else {
            return false;
        }
    }

    public static boolean isRuntimeAssignable(Class<?> type1, Class<?> type2) {
        return ObjectUtil.isAssignable(type1, type2);
    }

    public static Class toBoxed(Class<?> clazz) {
        return boxTypes.get(clazz);
    }

    public static Class toPrimitive(Class<?> clazz) {
        return unboxTypes.get(clazz);
    }

    public static boolean isBoxedAssignable(Class<?> type1, Class<?> type2) {
        // isAssignable calls this only when type2 is primitive, so toBoxed returns a wrapper
        // rather than null.
        return ObjectUtil.isAssignable(type1, toBoxed(type2));
    }

    public static boolean isPrimitiveAssignable(Class<?> type1, Class<?> type2) {
        // toPrimitive returns null when type2 is not a wrapper class.
        return ObjectUtil.isAssignable(type1, toPrimitive(type2));
    }

}
