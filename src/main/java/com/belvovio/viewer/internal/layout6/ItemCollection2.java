/*
 * Iterable of TimeRange values with a size and indexed access.
 */
package com.belvovio.viewer.internal.layout6;

interface ItemCollection2 extends Iterable<TimeRange> {

	int size();

	TimeRange getItem(int index);

}
