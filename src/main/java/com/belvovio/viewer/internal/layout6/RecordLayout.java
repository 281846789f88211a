/*
 * Supplies fixed offsets for reading one block: a normalized code at 40, child indexes at 74 and
 * 76, length at 68, plus row stride 80, 20 columns, header size 16 and base length 32.
 */
package com.belvovio.viewer.internal.layout6;

/**
 	Contains the layout information for a segment, that is, the location of values within a block.
**/
class RecordLayout extends RecordParser6
{
	@Override
	protected int getRowStride()
	{
		return 80;
	}

	@Override
	protected int getColumnCount()
	{
		return 20;
	}

	@Override
	protected int getHeaderSize()
	{
		return 16;
	}

	@Override
	protected int getFlags(ByteSlice2 block)
	{
		return CodeRangeTable.normalizeCode(BinaryDates.readCode(block.copy(), 40));
	}

	@Override
	protected ByteSlice2 getFirstChild(ByteSlice2 block)
	{
		// Child indexes are unsigned 16-bit keys into the record map; an absent key yields an
		// empty slice rather than null.
		int index = BinaryDates.readInt16(block.copy(), 74) & 0xFFFF;
		return BufferLookup.getValueOrDefault(getRecordMap(), index, ByteSlice2.EMPTY.copy());
	}

	@Override
	protected ByteSlice2 getSecondChild(ByteSlice2 block)
	{
		int index = BinaryDates.readInt16(block.copy(), 76) & 0xFFFF;
		return BufferLookup.getValueOrDefault(getRecordMap(), index, ByteSlice2.EMPTY.copy());
	}

	@Override
	protected int getIndex(ByteSlice2 block)
	{
		return BinaryDates.readInt16(block.copy(), 76) & 0xFFFF;
	}

	@Override
	protected int getLength(ByteSlice2 block)
	{
		return BinaryDates.readInt16(block.copy(), 68) & 0xFFFF;
	}

	@Override
	protected int getBaseLength()
	{
		return 32;
	}
}
