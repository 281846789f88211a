/*
 * Abstract base holding three mutable properties for its subclasses: a conversion options object,
 * a decode state and an int index, each with a plain getter and setter that does no checking.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;

public abstract class JpegDecoderBase
{
	protected ConversionOptions component;
	protected DecodeState table;
	protected int index;

	public ConversionOptions getComponent()
	{
		return this.component;
	}

	public void setComponent(ConversionOptions value)
	{
		this.component = value;
	}

	public DecodeState getTable()
	{
		return this.table;
	}

	public void setTable(DecodeState value)
	{
		this.table = value;
	}

	public int getIndex()
	{
		return this.index;
	}

	public void setIndex(int value)
	{
		this.index = value;
	}
}
