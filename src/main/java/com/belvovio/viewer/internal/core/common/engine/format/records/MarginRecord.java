/*
 * Record holding a margin style, top and bottom offsets and a margin colour, with status bits 14
 * and 15 exposed.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

public class MarginRecord extends BaseRecord
{
	private int marginStyle;
	private float top;
	private float bottom;
	/**
	 * Created eagerly and never reassigned, so getMarginColor never returns null and callers share
	 * this instance; changes made through it alter the record.
	 */
	private RectangleF2 marginColor = new RectangleF2();

	public MarginRecord(RecordHeader header)
	{
		super(header);
	}

	public final boolean isFlag14Set()
	{
		return super.hasFlag(14);
	}

	public final boolean isFlag15Set()
	{
		return super.hasFlag(15);
	}

	public final float getTop()
	{
		return this.top;
	}
	public final void setTop(float value)
	{
		this.top = value;
	}

	public final float getBottom()
	{
		return this.bottom;
	}
	public final void setBottom(float value)
	{
		this.bottom = value;
	}

	public final RectangleF2 getMarginColor()
	{
		return this.marginColor;
	}
	/**
	 * Copies into the existing instance; a null argument throws NullPointerException.
	 */
	public final void copyMarginColor(RectangleF2 value)
	{
          value.copyTo(this.marginColor);
	}

	public final int getMarginStyle()
	{
		return this.marginStyle;
	}
	public final void setMarginStyle(int value)
	{
		this.marginStyle = value;
	}
}
