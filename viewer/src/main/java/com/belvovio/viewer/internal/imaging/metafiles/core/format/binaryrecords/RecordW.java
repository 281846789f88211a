/*
 * Holds an int ordinal and a short length for a format record, each stored as given by its setter
 * and zero until then.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordW extends FormatRecord
{
	private int ordinal;
	private short length;

	public RecordW(FormatRecord i)
	{
		super(i);
	}

	public final int getOrdinal()
	{
		return this.ordinal;
	}

	public final void setOrdinal(int value)
	{
		this.ordinal = value;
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
