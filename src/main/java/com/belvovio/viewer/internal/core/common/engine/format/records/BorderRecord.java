package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;

/** 
 Defines Border record.
*/
public class BorderRecord extends BaseRecord
{
	private int weight;
	private float thickness;
	private int style;
	private SystemArray borderFill;

	public BorderRecord(RecordHeader header)
	{
		super(header);
	}

	/** 
	 Indicates whether flag #15 of the record's Status field is set.
	*/
	public final boolean isFlag15Set()
	{
		// Bit 15 is the sign bit of the short Status, so this is true exactly when Status is
		// negative.
		return super.hasFlag(15);
	}
	/** 
	 Indicates whether flag #14 of the record's Status field is set.
	*/
	public final boolean isFlag14Set()
	{
		// Flag 14 tests mask 0x4000, flag 13 tests 0x2000 and flag 11 tests 0x0800.
		return super.hasFlag(14);
	}
	/** 
	 Indicates whether flag #13 of the record's Status field is set.
	*/
	public final boolean isFlag13Set()
	{
		return super.hasFlag(13);
	}
	/** 
	 Indicates whether flag #11 of the record's Status field is set.
	*/
	public final boolean isFlag11Set()
	{
		return super.hasFlag(11);
	}

	/** 
	 Gets and sets the weight.
	*/
	public final int getWeight()
	{
		return this.weight;
	}
	public final void setWeight(int value)
	{
		this.weight = value;
	}

	/** 
	 Gets and sets the thickness.
	*/
	public final float getThickness()
	{
		return this.thickness;
	}
	/**
	 * Weight, thickness and style are stored without range checks.
	 */
	public final void setThickness(float value)
	{
		this.thickness = value;
	}

	/** 
	 Gets and sets the style.
	*/
	public final int getStyle()
	{
		return this.style;
	}
	public final void setStyle(int value)
	{
		this.style = value;
	}

	/** 
	 Gets or sets border fill.
	*/
	public final SystemArray getBorderFill()
	{
		// Returns the stored array itself, not a copy.
		return this.borderFill;
	}
	public final void setBorderFill(SystemArray value)
	{
		this.borderFill = value;
	}
}
