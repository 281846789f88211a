package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

/**
 * Predicate over items of type T
 */
abstract class Predicate<T> extends Delegate {
	/**
	 * Accept specified item and return indicator, how it should be filtered
	 *
	 * @param item Item to be checked
	 * @return True if item matches given predicate.
	 */
	public abstract boolean accept(T item);
}
