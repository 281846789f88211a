package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

/** 
 Defines Paragraph record.
*/
public class ParagraphRecord extends BaseRecord
{
	private int alignment;
	private RectangleF2 indentColor = new RectangleF2();

	public ParagraphRecord(RecordHeader header)
	{
		super(header);
	}

	/** 
	 Indicates whether flag #15 of the record's Status field is set.
	*/
	public final boolean isFlag15Set()
	{
		// Bit 15 is the sign bit of Status, so this is true exactly when Status is negative.
		return super.hasFlag(15);
	}
	/** 
	 Indicates whether flag #14 of the record's Status field is set.
	*/
	public final boolean isFlag14Set()
	{
		return super.hasFlag(14);
	}

	/** 
	 Gets and sets alignment.
	*/
	public final int getAlignment()
	{
		return this.alignment;
	}
	public final void setAlignment(int value)
	{
		this.alignment = value;
	}

	/** 
	 Gets the value of Indent Color property.
	*/
	public final RectangleF2 getIndentColor()
	{
		// Returns the live instance, so edits to it change the record.
		return this.indentColor;
	}
	public final void copyIndentColor(RectangleF2 value)
	{
          // Copies into the held colour, so the argument is never stored. A null argument throws
          // NullPointerException.
          value.copyTo(this.indentColor);
	}
}
