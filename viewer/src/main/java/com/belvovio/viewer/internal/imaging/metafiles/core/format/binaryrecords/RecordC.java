/*
 * Holds eight short fields for a format record: the same type, length, offset and count that
 * RecordB has, plus extra, width, height and depth. Each setter stores its value unchecked, so
 * zero or negative width, height or depth are kept as given.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordC extends FormatRecord
{
	private short type;
	private short length;
	private short offset;
	private short count;
	private short extra;
	private short width;
	private short height;
	private short depth;

	/**
	 * Passes i to FormatRecord; all eight fields stay zero until set.
	 */
	public RecordC(FormatRecord i)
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

	public final short getExtra()
	{
		return this.extra;
	}

	public final void setExtra(short value)
	{
		this.extra = value;
	}

	public final short getWidth()
	{
		return this.width;
	}

	public final void setWidth(short value)
	{
		this.width = value;
	}

	public final short getHeight()
	{
		return this.height;
	}

	public final void setHeight(short value)
	{
		this.height = value;
	}

	public final short getDepth()
	{
		return this.depth;
	}

	public final void setDepth(short value)
	{
		this.depth = value;
	}
}
