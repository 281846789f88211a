package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;

/** 
 Defines Stroke record.
*/
public class StrokeRecord extends BaseRecord
{
	private int strokeStyle;
	private int strokeWidth;
	private SystemArray strokeFill;

	public StrokeRecord(RecordHeader header)
	{
		super(header);
	}

	/** 
	 Indicates whether flag #15 of the record's Status field is set.
	*/
	public final boolean isFlag15Set()
	{
		// Bit 15 is the sign bit, so this is true exactly when Status is negative. Flag 14 tests
		// mask 0x4000.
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
	 Gets or sets stroke style.
	*/
	public final int getStrokeStyle()
	{
		return this.strokeStyle;
	}
	public final void setStrokeStyle(int value)
	{
		this.strokeStyle = value;
	}

	/** 
	 Gets or sets stroke width.
	*/
	public final int getStrokeWidth()
	{
		return this.strokeWidth;
	}
	public final void setStrokeWidth(int value)
	{
		// Any int is stored, including zero and negatives.
		this.strokeWidth = value;
	}

	/** 
	 Gets or sets stroke fill.
	*/
	public final SystemArray getStrokeFill()
	{
		// Returns the stored array itself, so callers share it.
		return this.strokeFill;
	}
	public final void setStrokeFill(SystemArray value)
	{
		this.strokeFill = value;
	}
}
