/*
 * Mutable holder for a format record's fields: three shorts, an int size, a BoundsRecord, a name,
 * and byte and short arrays, all zero or null until set.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.BoundsRecord;

public class RecordI extends FormatRecord
{
	private short type;
	private short length;
	private short offset;
	/**
	 * Exposed as getDataSize/setDataSize and set independently of data, so nothing here keeps it
	 * equal to data.length.
	 */
	private int size;
	private BoundsRecord table;
	private String name;
	private byte[] data;
	private short[] values;

	public RecordI(FormatRecord i)
	{
		super(i);
	}

	public final short getType()
	{
		return this.type;
	}

	public final void setType(short value)
	{
		this.type = value;
	}

	public final short getLength()
	{
		return this.length;
	}

	public final void setLength(short value)
	{
		this.length = value;
	}

	public final short getOffset()
	{
		return this.offset;
	}

	public final void setOffset(short value)
	{
		this.offset = value;
	}

	public final int getDataSize()
	{
		return this.size;
	}

	public final void setDataSize(int value)
	{
		this.size = value;
	}

	public final BoundsRecord getTable()
	{
		return this.table;
	}

	public final void setTable(BoundsRecord value)
	{
		this.table = value;
	}

	public final void setName(String value)
	{
		this.name = value;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	/**
	 * Stores the caller's array itself, so later edits to it show through getData; the same holds
	 * for setValues.
	 */
	public final void setData(byte[] value)
	{
		this.data = value;
	}

	public final short[] getValues()
	{
		return this.values;
	}

	public final void setValues(short[] value)
	{
		this.values = value;
	}
}
