/*
 * Holds three boolean flags behind getter and setter pairs. The constructor calls reset, so every
 * flag starts true, and reset can later set all three back to true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

public class FlagState
{
	private boolean active;
	private boolean enabled;
	private boolean visible;

	public FlagState()
	{
		reset();
	}

	public boolean getActive()
	{
		return visible;
	}

	public void setActive(boolean active)
	{
		visible = active;
	}

	public boolean getEnabled()
	{
		return this.active;
	}

	public void setEnabled(boolean enabled)
	{
		this.active = enabled;
	}

	public boolean getVisible()
	{
		return this.enabled;
	}

	public void setVisible(boolean visible)
	{
		this.enabled = visible;
	}

	public void reset()
	{
		active = true;
		enabled = true;
		visible = true;
	}
}
