/*
 * Mask record that derives a tab byte by passing the mask bits with 6 to TypeHelper.convertToByte,
 * and holds a tab colour.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.format.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

public class TabRecord extends AbstractMaskRecord
{
	private RectangleF2 tabColor = new RectangleF2();

	public TabRecord(RecordHeader header)
	{
		super(header);
	}

	public final byte getTabByte()
	{
		return TypeHelper.convertToByte(Byte.valueOf(super.getMaskBits()), 6);
	}

	public final RectangleF2 getTabColor()
	{
		return this.tabColor;
	}
	/**
	 * Copies into the held colour, so getTabColor keeps returning the same object; a null argument
	 * throws NullPointerException.
	 */
	public final void copyTabColor(RectangleF2 value)
	{
          value.copyTo(this.tabColor);
	}
}
