package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.compat.dotnet.runtime.lang.exceptions.NullReferenceException2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.reflection.TypeHelper;

/**
 * Class with methods to work with object instances.
 */
public final class ObjectHelper {

	/**
	 * Compares two object instances.
	 * 
	 * @param objA
	 *            First object instance.
	 * @param objB
	 *            Second object instance.
	 * @return <c>true</c> if the objects are equal; otherwise - <c>false</c>.
	 */
	public static boolean areEqual(Object objA, Object objB) {
		// Null-safe. Two nulls are equal, and one null against a non-null is unequal.
		return objA == objB || (objA != null && objB != null && objA.equals(objB));
	}

	/**
	 * Compares two object instances by comparing their references only.
	 * 
	 * @param objA
	 *            First object instance.
	 * @param objB
	 *            Second object instance.
	 * @return <c>true</c> if the objects are equal; otherwise - <c>false</c>.
	 */
	public static boolean referenceEquals(Object objA, Object objB) {
		return (objA == objB);
	}

	/**
	 * Gets .NET type of the specified object.
	 * 
	 * @param obj
	 *            Object instance.
	 * @return .NET type of the specified object.
	 */
	public static Type2 getType(Object obj) {
		// Throws NullReferenceException2 on null, the way calling a method on null would.
		if (obj == null)
			throw new NullReferenceException2();
		// Unwraps a SystemArray first so the reported type is the wrapped array's, not the
		// wrapper's.
		if (obj instanceof SystemArray)
			obj = SystemArray.unwrap((SystemArray) obj);
		return TypeHelper.fromClass(obj.getClass());
	}
}
