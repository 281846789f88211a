/*
 * Drawing record with an int style, a Cursor of text created once per record and never reassigned,
 * and tests of flag bits 15 and 14.
 */
package com.belvovio.viewer.internal.drawing.records;

public class TextRecord extends DrawingRecord
{
	public TextRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag15()
	{
		return isFlagSet(15);
	}

	public final boolean hasFlag14()
	{
		return isFlagSet(14);
	}

	private int style;

	public final int getStyle()
	{
		return this.style;
	}

	public final void setStyle(int value)
	{
		this.style = value;
	}

	private com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor text = new com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor();

	public final com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor getText()
	{
		return this.text;
	}

	/**
	 * The argument's copyTo is invoked with this record's own text instance as its parameter, so
	 * getText keeps returning that same object afterwards.
	 */
	public final void copyTextTo(com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor destination)
	{
		destination.copyTo(this.text);
	}

}
