/*
 * Seeks to the stored table offset, reads a 16-bit unsigned count, then fills the offset list
 * through the base class's readOffsets; getOffsets returns that list as an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class CharStringIndex extends NamedTable
{
	private ItemList<Integer> offsets = new ItemList<Integer>();
	private int count;

	public CharStringIndex(long offset, String tag)
	{
		super(offset, tag);
	}

	public final Integer[] getOffsets()
	{
		return offsets.toArray(new Integer[0]);
	}

	@Override
	public void readFrom(FontStreamReader reader)
	{
		// The mask reads the offset as unsigned 32-bit, so a stored -1 seeks to 4294967295 rather
		// than to a negative position.
		reader.seek(tableOffset & 0xFFFFFFFFL);
		count = reader.readUnsignedShort();
		this.offsets = this.readOffsets(reader);
	}
}
