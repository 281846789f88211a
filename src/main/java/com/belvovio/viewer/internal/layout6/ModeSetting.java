package com.belvovio.viewer.internal.layout6;

public class ModeSetting extends ExportOptions
{
	/**
	 * Initializes a new instance of the ModeSetting class.
	 */
	public ModeSetting()
	{
		setMode(7);
	}

	final void setMode(int value)
	{
		this.mode = value;
	}

	private int mode;
}
