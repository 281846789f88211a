/*
 * Same pair as RecordL, an int ordinal and a short length, held in a separate FormatRecord
 * subclass; both default to zero.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordM extends FormatRecord
{
	private int ordinal;
	private short length;

	public RecordM(FormatRecord i)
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
