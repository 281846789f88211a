/*
 * Drawing record with int width and height, an ArrayUtils2 border and tests of header flag bits 15
 * and 14; setters store values unchecked and keep the caller's border reference.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class FrameRecord extends DrawingRecord
{
	public FrameRecord(RecordBase baseRecord)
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

	private int width;

	public final int getWidth()
	{
		return this.width;
	}

	public final void setWidth(int value)
	{
		this.width = value;
	}

	private int height;

	public final int getHeight()
	{
		return this.height;
	}

	public final void setHeight(int value)
	{
		this.height = value;
	}

	private ArrayUtils2 border;

	public final ArrayUtils2 getBorder()
	{
		return this.border;
	}

	public final void setBorder(ArrayUtils2 value)
	{
		this.border = value;
	}

}
