/*
 * Pairs a component index and a table index, both starting at 0, with two ArcTo arrays and an
 * enabled flag that starts true and has only a setter. ComponentData keeps an array of these.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.core.imaging.codec.support.types.ArcTo;

public class ScanEntry
{
	private int component = 0;
	private int table = 0;
	private ArcTo[] primary;
	private ArcTo[] secondary;
	private boolean enabled = true;

	public int getComponent()
	{
		return component;
	}

	public void setComponent(int value)
	{
		component = value;
	}

	public int getTable()
	{
		return table;
	}

	public void setTable(int value)
	{
		table = value;
	}

	public ArcTo[] getPrimary()
	{
		return primary;
	}

	public void setPrimary(ArcTo[] value)
	{
		primary = value;
	}
        
	public ArcTo[] getSecondary()
	{
		return secondary;
	}

	public void setSecondary(ArcTo[] value)
	{
		secondary = value;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}
}
