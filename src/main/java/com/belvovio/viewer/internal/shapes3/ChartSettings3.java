/*
 * Holds chart settings whose constructor sets the defaults: a row limit of 25, a size copied from
 * IntSize.empty and a timeout of 1000. The size passes through IntSize.copy() on both get and set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntSize;

public class ChartSettings3 extends OptionsBase implements Glow
{
	private IntSize settings = new IntSize();
	private boolean locked;

	public ChartSettings3()
	{
		this.setRowLimit(25);
		this.setSettings(IntSize.empty.copy());
		this.setTimeout(1000);
	}

	IntSize getSettings()
	{
		return this.settings.copy();
	}

	void setSettings(IntSize settings)
	{
		this.settings = settings.copy();
	}

	public final boolean isLocked()
	{
		return locked;
	}

	private int rowLimit;

	public final int getRowLimit()
	{
		return rowLimit;
	}

	public final void setRowLimit(int value)
	{
		rowLimit = value;
	}

	private int timeout;

	public final int getTimeout()
	{
		return timeout;
	}

	public final void setTimeout(int value)
	{
		timeout = value;
	}
}
