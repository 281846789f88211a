package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Equatable;

/**
 * Represents equality comparable definitions.
 */
class ObjectIndexElement
{


	/**
	 * Compare two instances of IEquatable<T> types and return true if they are equal.
	 *
	 * @param x First instance.
	 * @param y Second instance.
	 * @return true if instances are equal; otherwise false
	 */
	public static <T extends Equatable<T>> boolean areEqual(T x, T y)
	{
		// y must be non-null. x is only passed to y's equals, so how a null x is treated depends
		// on that method.
		return y.equals(x);
	}
}
