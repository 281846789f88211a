/*
 * A record pairing a PackedValue key with two Offsets built from raw positions and one block size.
 * Key and offsets are set at construction. flags is the only field that can change, and it starts
 * at 0.
 */
package com.belvovio.viewer.internal.mime;

class RecordEntry
{
	private final PackedValue key;

	public final PackedValue getKey()
	{
		return key;
	}

	private final Offset offsetA;

	public final Offset getOffsetA()
	{
		return offsetA;
	}

	private final Offset offsetB;

	public final Offset getOffsetB()
	{
		return offsetB;
	}

	private int flags;

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}


	/**
	 * The same blockBytes goes to both Offset.of calls.
	 */
	public RecordEntry(long key, long offsetA, long offsetB, int blockBytes)
	{
		this.key = new PackedValue(key);
		this.offsetA = Offset.of(offsetA, blockBytes);
		this.offsetB = Offset.of(offsetB, blockBytes);
	}
}
