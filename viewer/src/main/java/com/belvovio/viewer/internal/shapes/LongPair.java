/*
 * Immutable pair of two long values, fixed at construction.
 */
package com.belvovio.viewer.internal.shapes;

class LongPair
{
	public final long first;
	public final long second;

	public LongPair(long first, long second)
	{
		this.first = first;
		this.second = second;
	}
}
