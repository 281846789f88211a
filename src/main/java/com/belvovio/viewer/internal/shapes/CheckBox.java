/*
 * Check box control built on FontControl. The constructor attaches a CheckRecord as the control
 * record. When a parent shape exists, initDefaults fills that record with the parent's caption and
 * its size, converted from points to microns. mapFlag turns view flag numbers into this control's
 * bit values.
 */
package com.belvovio.viewer.internal.shapes;

/** 
 <p>Represents a check box.</p>
*/
public class CheckBox extends FontControl
{
	@Override
	public int getType()
	{
		return 0;
	}

	CheckBox(Shape2 parent)
	{
		super(parent);
		this.controlRecord = new CheckRecord();
	}

	@Override
	void initDefaults()
	{
		// Without a parent shape nothing is set, and the record keeps what the CheckRecord
		// constructor gave it.
		if (parentShape != null)
		{
			this.optionFlags = 40;
			this.controlRecord.foreColor = -2147483630;
			this.controlRecord.backColor = -2147483633;
			this.controlRecord.caption = parentShape.getCaption();
			this.controlRecord.width = UnitConverter.pointsToMicrons(this.parentShape.getWidthPoints());
			this.controlRecord.height = UnitConverter.pointsToMicrons(this.parentShape.getHeightPoints());
			this.controlType = ControlType.CHECK_BOX;
			this.initFont();
		}
	}

	@Override
	int mapFlag(int viewFlag)
	{
		// Each listed view flag maps to one bit; for example 5 gives 64 and 24 gives 512. Any view
		// flag not listed maps to 0.
		switch (viewFlag)
		{
			case 0:
				return 256;
			case 3:
				return 1;
			case 4:
				return 2;
			case 5:
				return 64;
			case 8:
				return 32;
			case 9:
				return 128;
			case 12:
				return 16;
			case 14:
				return 4;
			case 15:
				return 1024;
			case 16:
				return 8;
			case 24:
				return 512;
			default:
				return 0;
		}
	}
}
