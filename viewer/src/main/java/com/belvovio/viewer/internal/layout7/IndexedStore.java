package com.belvovio.viewer.internal.layout7;

/**
 * Stores values by an integer index.
 */
interface IndexedStore
{
	/**
	 * Gets the value at the specified index.
	 *
	 * @param index Index of the value to get.
	 * @return Value at the specified index.
	 */
	Object fetch(int index);

	/**
	 * Gets a value by two indexes.
	 *
	 * @param index Index of the value to get.
	 * @param minor Second index.
	 * @return Value at the specified indexes.
	 */
	Object fetchRange(int index, int minor);

	/**
	 * Sets the value at the specified index.
	 *
	 * @param index    Index of the value to set.
	 * @param newValue New value.
	 */
	void set(int index, Object newValue);

	/**
	 * @param index Index of the value.
	 * @return Value at the specified index.
	 */
	Object remove(int index);

	/**
	 * Unlike remove, this returns nothing.
	 */
	void removeAt(int index);

	/**
	 * Removes every stored value.
	 */
	void clear();
}
