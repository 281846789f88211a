/*
 * Holds one int ordinal on top of FormatRecord, read and written directly, starting at zero.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordQ extends FormatRecord
{
	private int ordinal;

	public RecordQ(FormatRecord i)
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
}
