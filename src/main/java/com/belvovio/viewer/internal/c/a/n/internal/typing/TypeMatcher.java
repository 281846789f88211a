/*
 * Decides whether Java constructors, methods or wrapped executables accept given arguments or
 * parameter types. matchesArguments uses the loose isCompatible rule, which allows subclassing,
 * boxing, unboxing, a SystemArray for a Java array, and primitive widening looked up in
 * wideningTable. The two parameter matchers test each pair with isAssignable instead. A list of
 * the wrong length never matches.
 */
package com.belvovio.viewer.internal.c.a.n.internal.typing;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.ExecutableWrapper;
import com.belvovio.viewer.internal.c.a.n.internal.reflect.ParameterInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class TypeMatcher
{
	/**
	 * Rows are the source primitive and columns the target, both indexed by primitiveCode: char,
	 * byte, short, int, long, double, float. Example: byte to long reads row 1, column 4, which is
	 * true, while double to float reads row 5, column 6, which is false.
	 */
	private static boolean[][] wideningTable = {
		{true, false, false, true, true, true, true},
		{false, true, true, true, true, true, true},
		{false, false, true, true, true, true, true},
		{false, false, false, true, true, true, true},
		{false, false, false, false, true, true, true},
		{false, false, false, false, false, true, false},
		{false, false, false, false, false, true, true}
	};

	/**
	 * A null argument fits any reference parameter but no primitive one. Every other argument is
	 * checked by its runtime class, so an Integer fits an int or a long parameter through
	 * widening.
	 */
	public static boolean matchesArguments(Constructor constructor, 
			Object... arguments)
	{
		// Get parameters from Java
		Class[] parameters = constructor.getParameterTypes();
		if (arguments.length != parameters.length)
			return false;
		
		// Match every argument
		for (int i = 0; i < arguments.length; i++)
		{
			// Check null argument
			if (arguments[i] == null)
			{
				if (parameters[i].isPrimitive())
					return false;
				
				continue;
			}
			
			// Check type precisely
			if (!isCompatible(arguments[i].getClass(), parameters[i]))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Each given native type must pass isAssignable against the declared one, so no boxing or
	 * widening applies.
	 */
	public static boolean matchesParameters(ExecutableWrapper executable, 
			Type2... parameterTypes)
	{
		// Get parameters from the executable description
		ParameterInfo[] parameters = executable.getParameters();
		if (parameterTypes.length != parameters.length)
			return false;
		
		// Match every parameter
		for (int i = 0; i < parameterTypes.length; i++)
		{
			// Check type precisely
			if (!isAssignable(parameterTypes[i].getNativeType(), 
					parameters[i].getType().getNativeType()))
				return false;
		}
		
		return true;
	}

	public static boolean matchesMethodParameters(Method method, 
			Class<?>... parameterTypes)
	{
		// Same pairwise isAssignable rule for plain reflection methods, after the length check.
		Class[] parameters = method.getParameterTypes();
		if (parameterTypes.length != parameters.length)
			return false;

		for (int i = 0; i < parameterTypes.length; i++)
		{
			Class<?> classA = parameterTypes[i];
			Class<?> classB = parameters[i];

			if (!isAssignable(classA, classB))
				return false;
		}

		return true;
	}
	
	/**
	 * Tests are tried in this order: plain assignability, boxing a primitive source, unboxing into
	 * a primitive target, a SystemArray on either side of a Java array, then primitive widening.
	 * Example: int to Number fails the first test but passes the second, because Number accepts
	 * Integer.
	 */
	public static boolean isCompatible(Class<?> typeA, Class<?> typeB)
	{
		// Simple check
		if (typeB.isAssignableFrom(typeA))
			return true;
		
		if (typeA.isPrimitive() && 
				typeB.isAssignableFrom(toWrapper(typeA)))
			return true;
		if (typeB.isPrimitive() && 
				isAssignableToWrapper(typeA, typeB))
			return true;

		if (typeB.isArray() && SystemArray.class.isAssignableFrom(typeA))
			return true;
		if (typeA.isArray() && SystemArray.class.isAssignableFrom(typeB))
			return true;
		
		if (isPrimitiveCompatible(typeA, typeB))
			return true;
		
		return false;
	}
	
	/**
	 * Gives the row or column index into wideningTable; boolean, void and non-primitive classes
	 * get -1, which never widens.
	 */
	private static byte primitiveCode(Class<?> primitiveClass)
	{
		if (primitiveClass.equals(Character.TYPE))
			return 0;
		else if (primitiveClass.equals(Byte.TYPE))
			return 1;
		else if (primitiveClass.equals(Short.TYPE))
			return 2;
		else if (primitiveClass.equals(Integer.TYPE))
			return 3;
		else if (primitiveClass.equals(Long.TYPE))
			return 4;
		else if (primitiveClass.equals(Double.TYPE))
			return 5;
		else if (primitiveClass.equals(Float.TYPE))
			return 6;
		
		return -1;
	}

	/**
	 * A reference target matches only the identical class. A wrapper source is unwrapped first, so
	 * Short to int reads row 2, column 3, which is true. A source that is neither primitive nor a
	 * wrapper gets null from toPrimitive and fails.
	 */
	public static boolean isPrimitiveCompatible(Class<?> classA, Class<?> classB)
	{
		// Non-primitive target must match exactly
		if (!classB.isPrimitive())
			return classB.equals(classA);
		
		// Evaluate primitive equivalent type for A
		if (!classA.isPrimitive())
			classA = toPrimitive(classA);
		if (classA == null)
			return false;
		
		// Evaluate code for primitive class
		byte codeA = primitiveCode(classA);
		byte codeB = primitiveCode(classB);
		
		// Make decision based on widening matrix
		if ((codeA == -1) || (codeB == -1))
			return false;
		
		return wideningTable[codeA][codeB];
	}

	/**
	 * A plain ObjectUtils.equals test; subclasses, boxing and widening are not considered.
	 */
	public static boolean isAssignable(Class<?> classA, Class<?> classB)
	{
		return ObjectUtils.equals(classA, classB);
	}
	
	/**
	 * Returns null for a non-primitive class. isCompatible calls this only after checking
	 * isPrimitive.
	 */
	public static Class toWrapper(Class<?> primitiveClass)
	{
		Class resultClass = null;
		
		if (primitiveClass.equals(Byte.TYPE))
			resultClass = Byte.class;
		else if (primitiveClass.equals(Short.TYPE))
			resultClass = Short.class;
		else if (primitiveClass.equals(Integer.TYPE))
			resultClass = Integer.class;
		else if (primitiveClass.equals(Long.TYPE))
			resultClass = Long.class;
		else if (primitiveClass.equals(Float.TYPE))
			resultClass = Float.class;
		else if (primitiveClass.equals(Double.TYPE))
			resultClass = Double.class;
		else if (primitiveClass.equals(Boolean.TYPE))
			resultClass = Boolean.class;
		else if (primitiveClass.equals(Character.TYPE))
			resultClass = Character.class;
		else if (primitiveClass.equals(Void.TYPE))
			resultClass = Void.class;
		
		return resultClass;
	}
	
	/**
	 * Returns null for anything outside the nine wrapper classes listed, which include Void.
	 */
	public static Class toPrimitive(Class<?> wrapperClass)
	{
		Class resultClass = null;
		
		if (wrapperClass.equals(Byte.class))
			resultClass = Byte.TYPE;
		else if (wrapperClass.equals(Short.class))
			resultClass = Short.TYPE;
		else if (wrapperClass.equals(Integer.class))
			resultClass = Integer.TYPE;
		else if (wrapperClass.equals(Long.class))
			resultClass = Long.TYPE;
		else if (wrapperClass.equals(Float.class))
			resultClass = Float.TYPE;
		else if (wrapperClass.equals(Double.class))
			resultClass = Double.TYPE;
		else if (wrapperClass.equals(Boolean.class))
			resultClass = Boolean.TYPE;
		else if (wrapperClass.equals(Character.class))
			resultClass = Character.TYPE;
		else if (wrapperClass.equals(Void.class))
			resultClass = Void.TYPE;
		
		return resultClass;
	}
	
	public static boolean isAssignableToWrapper(Class<?> wrapperClass, 
			Class<?> primitiveClass)
	{
		// Compares, through ObjectUtils.equals, the first class with the wrapper that toWrapper
		// gives for the primitive, for example Integer for int.
		return ObjectUtils.equals(wrapperClass, toWrapper(primitiveClass));
	}
}
