/*
 * A fixed pairing of a PackedValue key with an Offset built from a raw position and block size,
 * which EntryTable2 uses to reach child nodes.
 */
package com.belvovio.viewer.internal.mime;

class TableEntry2
{
	private final Offset offset;

	public final Offset getOffset()
	{
		return offset;
	}

	private final PackedValue key;

	public final PackedValue getKey()
	{
		return key;
	}

	public TableEntry2(long key, long offset, int blockBytes)
	{
		this.offset = Offset.of(offset, blockBytes);
		this.key = new PackedValue(key);
	}
}
