/*
 * Text box control built on FontControl. The constructor installs a FormFieldData record, and
 * getTextRecord reads it through a cast. When a parent shape exists, initDefaults sets its flags,
 * size in microns, and display, border and scroll-bar settings. View flags are translated by
 * FormFieldData.mapViewFlag, and the box's text lives in the record.
 */
package com.belvovio.viewer.internal.shapes;

/** 
 <p>Represents an editable area.</p>
*/
public class TextBox2 extends FontControl
{
	/**
	 * The cast holds while controlRecord is still the FormFieldData set by the constructor; any
	 * other record type would throw ClassCastException.
	 */
	private FormFieldData getTextRecord()
	{
		return (FormFieldData)controlRecord;
	}

	@Override
	public int getType()
	{
		return 1;
	}

	TextBox2(Shape2 parent)
	{
		super(parent);
		this.controlRecord = new FormFieldData();
	}

	@Override
	void initDefaults()
	{
		if (parentShape != null)
		{
			this.optionFlags = -2147155647;
			this.controlRecord.flags = 746604571;
			this.controlRecord.width = UnitConverter.pointsToMicrons(this.parentShape.getWidthPoints());
			this.controlRecord.height = UnitConverter.pointsToMicrons(this.parentShape.getHeightPoints());
			this.getTextRecord().displayStyle = 3;
			this.getTextRecord().borderStyle = 1;
			this.getTextRecord().scrollBars = 2;
			this.controlType = ControlType.TEXT_BOX;
		}
	}

	@Override
	int mapFlag(int viewFlag)
	{
		return FormFieldData.mapViewFlag(viewFlag);
	}

	/** 
	 <p>Represents the text of the text box.</p>
	*/
	public String getValue()
	{
		return getTextRecord().text;
	}
	/**
	 * Callers outside the package can only read the text. Writing it also sets change flag 40.
	 */
	void setValue(String value)
	{
		getTextRecord().text = (String)(value);
		this.setChangeFlag(40);
	}
}
