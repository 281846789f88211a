/*
 * Carries a single int ordinal for a format record, zero until setOrdinal is called.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordO extends FormatRecord
{
	private int ordinal;

	public RecordO(FormatRecord i)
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
