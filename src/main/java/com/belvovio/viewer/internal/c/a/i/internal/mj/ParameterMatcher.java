/*
 * Decides whether a reflected method or constructor can take given argument types or values,
 * checking the argument count first and then each position in turn. Each position is tested by
 * isAssignable, which accepts subtyping, boxing and unboxing, an Array2 type standing in for a
 * Java array, and primitive widening looked up in WIDENING_TABLE. The MethodInfo overload and
 * matchesStrictly use TypeNames.isExactMatch instead. The box and unbox maps are filled once in
 * the static initializer and only read afterwards.
 */
package com.belvovio.viewer.internal.c.a.i.internal.mj;

import com.belvovio.viewer.internal.reflection2.MethodInfo;
import com.belvovio.viewer.internal.reflection2.ParameterInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks if values and types of method and constructor parameters matching.
 */
public final class ParameterMatcher {

	/**
	 * Indicates whether primitive type X can be converted with widening conversion to type Y.
	 */
	private static final boolean[][] WIDENING_TABLE = {
			{ true, false, false, true, true, true, true },
			{ false, true, true, true, true, true, true },
			{ false, false, true, true, true, true, true },
			{ false, false, false, true, true, true, true },
			{ false, false, false, false, true, true, true },
			{ false, false, false, false, false, true, false },
			{ false, false, false, false, false, true, true } };

	/**
	 * Maps each of the nine primitive classes, void included, to its wrapper. UNBOX_TYPES holds
	 * the inverse and is derived from this map in the static block, so looking up any other class
	 * yields null.
	 */
	private static final HashMap<Class, Class> BOX_TYPES = new HashMap<Class, Class>();
	private static final HashMap<Class, Class> UNBOX_TYPES = new HashMap<Class, Class>();

	// Indicates if each argument matches parameter type.
	public static boolean matchesParameterTypes(Method method, Class<?>... argTypes) {
		Class[] paramTypes = method.getParameterTypes();
		if (argTypes.length != paramTypes.length) return false;
		for (int i = 0; i < argTypes.length; i++) {
			if (!isAssignable(argTypes[i], paramTypes[i]))
				return false;
		}
		return true;
	}

	/**
	 * A null argument fits any reference parameter but no primitive one, since null cannot be
	 * unboxed. Other arguments are tested by their runtime class, so an Integer value passes for a
	 * long parameter through unboxing and then widening.
	 */
	public static boolean matchesArguments(Method method, Object... args) {
		Class[] paramTypes = method.getParameterTypes();
		if (args.length != paramTypes.length) return false;
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				if (paramTypes[i].isPrimitive()) return false;
			} else {
				if (!isAssignable(args[i].getClass(), paramTypes[i]))
					return false;
			}
		}
		return true;
	}

	public static boolean matchesParameterTypes(Constructor constructor, Class<?>... argTypes) {
		Class[] paramTypes = constructor.getParameterTypes();
		if (argTypes.length != paramTypes.length) return false;
		for (int i = 0; i < argTypes.length; i++) {
			if (!isAssignable(argTypes[i], paramTypes[i]))
				return false;
		}
		return true;
	}

	public static boolean matchesArguments(Constructor constructor, Object... args) {
		Class[] paramTypes = constructor.getParameterTypes();
		if (args.length != paramTypes.length) return false;
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				if (paramTypes[i].isPrimitive()) return false;
			} else {
				if (!isAssignable(args[i].getClass(), paramTypes[i]))
					return false;
			}
		}
		return true;
	}

	/**
	 * Each argument's runtime class is checked with TypeNames.isExactMatch rather than
	 * isAssignable, so the boxing, Array2 and widening rules do not apply here.
	 */
	public static boolean matchesArgumentTypes(MethodInfo method, RuntimeType... argumentTypes) {
		ParameterInfo[] paramTypes = method.getParameters();
		if (argumentTypes.length != paramTypes.length) return false;
		for (int i = 0; i < argumentTypes.length; i++) {
			if (!isAssignableExact(argumentTypes[i].getRuntimeClass(), paramTypes[i].getParameterType().getRuntimeClass()))
				return false;
		}
		return true;
	}

	public static boolean matchesStrictly(Method method, Class<?>... argTypes) {
		Class[] paramTypes = method.getParameterTypes();
		if (argTypes.length != paramTypes.length) return false;
		for (int i = 0; i < argTypes.length; i++) {
			if (!isAssignableExact(argTypes[i], paramTypes[i]))
				return false;
		}
		return true;
	}

	// Indicates if source type is assignable to destination type. If any of parameter types are primitives then source type can be boxed or unboxed to match target type.
	public static boolean isAssignable(Class<?> source, Class<?> target) {
		// Tries each rule in order and stops at the first that holds: subtyping, boxing a
		// primitive source, a source matching the wrapper of a primitive target, a Java array on
		// one side with an Array2 type on the other, and finally widening. For example,
		// isAssignable(int.class, Number.class) succeeds on the second rule because Integer is a
		// Number.
		return target.isAssignableFrom(source) || source.isPrimitive() && target.isAssignableFrom(toBoxed(source)) ||
				target.isPrimitive() && isBoxedAssignable(source, target) ||
				target.isArray() && Array2.class.isAssignableFrom(source) ||
				source.isArray() && Array2.class.isAssignableFrom(target) ||
				isConvertible(source, target);
	}

	/**
	 * Gives the row and column of a primitive in WIDENING_TABLE. Boolean, void and reference types
	 * get -1, so they never widen.
	 */
	private static byte primitiveIndex(Class<?> type) {
		if (type.equals(char.class))	return 0;
		if (type.equals(byte.class))	return 1;
		if (type.equals(short.class))	return 2;
		if (type.equals(int.class))		return 3;
		if (type.equals(long.class))	return 4;
		if (type.equals(double.class))	return 5;
		if (type.equals(float.class))	return 6;
		return -1;
	}

	// Indicates whether primitive source type can be converted with widening conversion to primitive target type
	public static boolean isConvertible(Class<?> source, Class<?> target) {
		// For a reference target, only the identical class passes. A boxed source is unboxed
		// first, so isConvertible(Integer.class, long.class) maps int to 3 and long to 4 and reads
		// WIDENING_TABLE[3][4], which is true. A class with no primitive form makes toPrimitive
		// return null, and the result is false.
		if (!target.isPrimitive()) return target.equals(source);
		if (!source.isPrimitive()) source = ParameterMatcher.toPrimitive(source);
		if (source == null) return false;
		byte targetIndex = primitiveIndex(target);
		byte sourceIndex = primitiveIndex(source);
		if (targetIndex != -1 && sourceIndex != -1)
			return WIDENING_TABLE[sourceIndex][targetIndex];
		return false;
	}

	public static boolean isAssignableExact(Class<?> source, Class<?> target) {
		return TypeNames.isExactMatch(source, target);
	}

	public static Class toBoxed(Class<?> primitiveType) {
		return BOX_TYPES.get(primitiveType);
	}

	public static Class toPrimitive(Class<?> boxedType) {
		return UNBOX_TYPES.get(boxedType);
	}

	public static boolean isBoxedAssignable(Class<?> primitiveSourceType, Class<?> boxedTargetType) {
		// In isAssignable the primitive arrives as the second argument; it is boxed here and
		// compared with the first, so Integer.class against int.class compares Integer with
		// Integer.
		return TypeNames.isExactMatch(primitiveSourceType, toBoxed(boxedTargetType));
	}

	public static boolean isPrimitiveAssignable(Class<?> boxedSourceType, Class<?> primitiveTargetType) {
		return TypeNames.isExactMatch(boxedSourceType, toPrimitive(primitiveTargetType));
	}

	static {
		BOX_TYPES.put(byte.class, Byte.class);
		BOX_TYPES.put(short.class, Short.class);
		BOX_TYPES.put(int.class, Integer.class);
		BOX_TYPES.put(long.class, Long.class);
		BOX_TYPES.put(float.class, Float.class);
		BOX_TYPES.put(double.class, Double.class);
		BOX_TYPES.put(boolean.class, Boolean.class);
		BOX_TYPES.put(char.class, Character.class);
		BOX_TYPES.put(void.class, Void.class);

		// Must run after every put above, because the inverse map is built from the entries
		// BOX_TYPES holds at this point.
		for (Map.Entry<Class, Class> entry : BOX_TYPES.entrySet())
			UNBOX_TYPES.put(entry.getValue(), entry.getKey());
	}
}
