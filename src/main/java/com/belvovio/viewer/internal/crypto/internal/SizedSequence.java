package com.belvovio.viewer.internal.crypto.internal;

/**
 * 
 * Indexed sequence of points with a known size.
 */
public interface SizedSequence {

	/**
	 * 
	 * Get the number of elements contained within the list.
	 * 
	 * @return int - The number of elements contained within the list.
	 */
	int getSize();

	/**
	 * 
	 * Get the element of the given index.
	 * 
	 * @param i
	 *            int - The index.
	 * @return CurvePoint - The corresponding element.
	 */
	CurvePoint getElement(int i);
}
