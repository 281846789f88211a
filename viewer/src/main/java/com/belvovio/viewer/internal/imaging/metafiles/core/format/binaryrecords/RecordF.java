/*
 * Holds type, length, offset and count as shorts, the same four fields and accessors that RecordB
 * declares, but in a separate class. Values are stored unchecked and start at zero.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordF extends FormatRecord
{
	private short type;
	private short length;
	private short offset;
	private short count;

	public RecordF(FormatRecord i)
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

	public final short getCount()
	{
		return this.count;
	}

	public final void setCount(short value)
	{
		this.count = value;
	}
}
