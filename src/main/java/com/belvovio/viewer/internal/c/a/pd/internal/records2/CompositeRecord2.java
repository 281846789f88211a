/*
 * Holds a TableCellFormat header, a 16-bit count and exactly four PackedRecord items, serialized
 * in that order. writeText builds fresh objects for the header and each item and lets each one
 * read its own bytes, so any earlier instances are replaced. writeBinary walks the same sequence
 * but creates nothing, so the header and all four items must already be set, either by a read or
 * through the setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class CompositeRecord2 extends AbstractMlWriter
{
	private TableCellFormat header;
	private int count;
	private PackedRecord firstItem;
	private PackedRecord secondItem;
	private PackedRecord thirdItem;
	private PackedRecord fourthItem;

	public static final int RECORD_SIZE = 20;

	public TableCellFormat getHeader()
	{
		return header;
	}

	public void setHeader(TableCellFormat value)
	{
		header = value;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int value)
	{
		count = value;
	}

	public PackedRecord getFirstItem()
	{
		return firstItem;
	}

	public void setFirstItem(PackedRecord value)
	{
		firstItem = value;
	}

	public PackedRecord getSecondItem()
	{
		return secondItem;
	}

	public void setSecondItem(PackedRecord value)
	{
		secondItem = value;
	}

	public PackedRecord getThirdItem()
	{
		return thirdItem;
	}

	public void setThirdItem(PackedRecord value)
	{
		thirdItem = value;
	}

	public PackedRecord getFourthItem()
	{
		return fourthItem;
	}

	public void setFourthItem(PackedRecord value)
	{
		fourthItem = value;
	}


	@Override
	protected void writeText(BinaryReader reader)
	{
		setHeader(new TableCellFormat());
		getHeader().visitText(reader);
		// The count is kept as a separate value; four items are read no matter what it says.
		setCount(BitConverter2.readUInt16(reader));

		setFirstItem(new PackedRecord());
		getFirstItem().visitText(reader);
		setSecondItem(new PackedRecord());
		getSecondItem().visitText(reader);
		setThirdItem(new PackedRecord());
		getThirdItem().visitText(reader);
		setFourthItem(new PackedRecord());
		getFourthItem().visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		getHeader().visitBinary(writer);
		// The count is written as stored; it is not derived from the items.
		BitConverter2.writeUInt16(writer, getCount());

		getFirstItem().visitBinary(writer);
		getSecondItem().visitBinary(writer);
		getThirdItem().visitBinary(writer);
		getFourthItem().visitBinary(writer);
	}

}
