package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NullReferenceException2;

/// <summary>
/// Provides a number of utility methods for working with objects.
/// </summary>
public final class ObjectUtils {

    /// <summary>
	/// Determines whether the specified objects are equal.
	/// <seealso cref="Object.Equals(Object, Object)"/>
	/// </summary>
	/// <returns><c>true</c> if the specified <paramref name="a"/> and <paramref name="b"/> is equal; otherwise, <c>false</c>.</returns>
	public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal and a single null is not. Otherwise a.equals(b) decides, so an
        // asymmetric equals follows a's version.
        return (a == b) || ((a != null) && (b != null) && (a.equals(b)));
    }

    /// <summary>
	/// Determines whether the specified objects references are identical.
	/// <seealso cref="Object.ReferenceEquals"/>
	/// </summary>
	/// <returns><c>true</c> if the specified <paramref name="a"/> and <paramref name="b"/> references are identical otherwise, <c>false</c>.</returns>
	public static boolean areIdentical(Object a, Object b) {
        return a == b;
    }

    /// <summary>
	/// Gets SystemType of the current instance
	/// </summary>
	/// <returns>The type of the current instance.</returns>
	public static SystemType getTypeOf(Object obj) {
        if (obj == null) {
            // A null argument throws NullReferenceException2 rather than NullPointerException.
            throw new NullReferenceException2();
        }
		// An array wrapper is replaced by what SystemArray.unwrap returns before its class is
		// looked up.
		if (obj instanceof SystemArray) {
            obj = SystemArray.unwrap((SystemArray) obj);
        }

        return CharFactory.getSystemType(obj.getClass());
    }
}
