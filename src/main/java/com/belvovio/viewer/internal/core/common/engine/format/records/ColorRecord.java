/*
 * Tag record holding colour channel values and a colour space object, built from an existing
 * header, with one status flag exposed.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.structures.ControlInfo;

public class ColorRecord extends AbstractTagRecord
{
	private int red;
	private int green;
	private int blue;
	private ControlInfo colorSpace;

	public ColorRecord(RecordHeader header)
	{
		super(header);
	}

	/**
	 * True when bit 0 of the status is set, for example with status 0x0001 or 0x00FF.
	 */
	public final boolean isFlag0Set()
	{
		return super.hasFlag(0);
	}

	public final void setRed(int value)
	{
		this.red = value;
	}

	public final int getGreen()
	{
		return this.green;
	}
	public final void setGreen(int value)
	{
		this.green = value;
	}

	public final int getBlue()
	{
		return this.blue;
	}
	public final void setBlue(int value)
	{
		this.blue = value;
	}

	public final ControlInfo getColorSpace()
	{
		return this.colorSpace;
	}
	public final void setColorSpace(ControlInfo value)
	{
		this.colorSpace = value;
	}
}
