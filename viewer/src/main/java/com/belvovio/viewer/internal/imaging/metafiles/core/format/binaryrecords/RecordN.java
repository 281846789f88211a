/*
 * Keeps a short type and a short length for a format record, set and read directly with no
 * validation; both are zero after construction.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordN extends FormatRecord
{
	private short type;
	private short length;

	public RecordN(FormatRecord i)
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
}
