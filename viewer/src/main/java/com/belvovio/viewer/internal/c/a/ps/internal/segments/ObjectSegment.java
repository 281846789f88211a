package com.belvovio.viewer.internal.c.a.ps.internal.segments;

/** Segment pointing to an in-memory array. */
public final class ObjectSegment extends Segment
{
	/** The target array. */
	private final Object value;

	/** Initializes a new object segment.
	  * 
	  * @param value The array.
	  * @param offset The segment offset within the array.
	  * @param length The segment length.
	  */
	public ObjectSegment(Object value, long offset, long length)
	{
		super(offset, length);
		this.value = value;
	}

	/** {@inheritDoc} */
	@Override
	public <T> T getItems()
	{
		return (T)this.value;
	}

	/** {@inheritDoc} */
	@Override
	public Object getArray()
	{
		// The caller's array is both the data and the lock object, so copies into the same plain
		// array serialize on it.
		return this.value;
	}

	/** {@inheritDoc} */
	@Override
	public Segment skip(long value)
	{
		// Offsets stay relative to the start of the wrapped array, not to this segment.
		return new ObjectSegment(this.value, this.offset + value, this.length - value);
	}

	/** {@inheritDoc} */
	@Override
	public Segment take(long value)
	{
		return new ObjectSegment(this.value, this.offset, value);
	}
}
