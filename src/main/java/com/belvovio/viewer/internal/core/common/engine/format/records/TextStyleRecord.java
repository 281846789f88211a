/*
 * Value record that derives a style number from the status high byte and holds font and back
 * colours and a size.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.format.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

/** 
 Defines Text Style record.
*/
public class TextStyleRecord extends AbstractValueRecord
{
	private RectangleF2 fontColor = new RectangleF2();
	private RectangleF2 backColor = new RectangleF2();
	private int size;

	public TextStyleRecord(RecordHeader header)
	{
		super(header);
	}

	/**
	 * Status 0x8000 yields high byte 0x80, which is -128 as a byte, and that goes to
	 * TypeHelper.convertToInt with 6.
	 */
	public final int getStyleByte()
	{
		return TypeHelper.convertToInt(Byte.valueOf(super.getStatusHighByte()), 6);
	}

	public final RectangleF2 getFontColor()
	{
		return (fontColor).Clone();
	}
	/**
	 * Stores the result of value.Clone() rather than value itself; a null argument throws
	 * NullPointerException.
	 */
	public final void setFontColor(RectangleF2 value)
	{
		(fontColor) = (value).Clone();
	}

	public final RectangleF2 getBackColor()
	{
		return (backColor).Clone();
	}
	public final void setBackColor(RectangleF2 value)
	{
		(backColor) = (value).Clone();
	}

	public final int getSize()
	{
		return this.size;
	}
	public final void setSize(int value)
	{
		this.size = value;
	}
}
