/*
 * Holds an int ordinal and an int index for a format record, with a second constructor that copies
 * another RecordR.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class RecordR extends FormatRecord
{
	private int ordinal;
	private int index;

	public RecordR(FormatRecord i)
	{
		super(i);
	}

	public RecordR(RecordR r)
  {
    // Base state goes through super(r), then ordinal and index are copied through the setters.
    super(r);
    this.setOrdinal(r.getOrdinal());
    this.setIndex(r.getIndex());
  }

	public final int getOrdinal()
	{
		return this.ordinal;
	}

	public final void setOrdinal(int value)
	{
		this.ordinal = value;
	}

	public final int getIndex()
	{
		return this.index;
	}

	public final void setIndex(int value)
	{
		this.index = value;
	}
}
