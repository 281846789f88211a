/*
 * Holds an arbitrary value with an offset and an index through plain getters and setters, with no
 * checks on either number.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class TaggedValue
{
	private Object value;
	public final Object getValue()
	{
		return value;
	}
	public final void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * Starts at Integer.MIN_VALUE rather than 0, so an offset that was never set differs from
	 * offset 0.
	 */
	private int offset = Integer.MIN_VALUE;
	public final int getOffset()
	{
		return offset;
	}
	public final void setOffset(int offset)
	{
		this.offset = offset;
	}

	private int index;
	public final int getIndex()
	{
		return index;
	}
	public final void setIndex(int index)
	{
		this.index = index;
	}
}
