package com.belvovio.viewer.internal.array.accessor;

/**
 * Provides array accessors depending on an array element type.
 * See TypedArrayAccessor class implementation for details.
 * 
 * @param <T> Array element type.
 */
interface ArrayAccessor<T>
{
	/**
	 * Gets array element by index.
	 * No bound checks are approved.
	 * 
	 * @param array Array to provide element of.
	 * @param index Element index in the array.
	 * 
	 * @return Element with given index.
	 */
	T getElement( Object array, int index );

	/**
	 * Sets array element by index.
	 * No bound checks are approved.
	 * 
	 * @param array Array to provide element of.
	 * @param index Element index in the array.
	 * @param element Element instance to assign.
	 */
	void setElement( Object array, int index, T element );
}
