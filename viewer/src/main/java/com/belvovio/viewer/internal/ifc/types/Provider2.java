package com.belvovio.viewer.internal.ifc.types;

/**
 * Base interface for providers.
 *
 */
public interface Provider2<T> {

	/**
	 * returns the object of the specified type.
	 *
	 * @return The item
	 */
	T get();

}
