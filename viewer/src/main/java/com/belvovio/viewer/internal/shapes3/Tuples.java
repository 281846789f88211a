/*
 * Builds Pair and Triple instances with their type arguments inferred from the values passed.
 */
package com.belvovio.viewer.internal.shapes3;

class Tuples {
	public static <T1, T2>Pair<T1, T2> pair(T1 first, T2 second) {
		return new Pair<T1, T2>(first, second);
	}

	public static <T1, T2, T3>Triple<T1, T2, T3> triple(T1 first, T2 second, T3 third) {
		return new Triple<T1, T2, T3>(first, second, third);
	}
}
