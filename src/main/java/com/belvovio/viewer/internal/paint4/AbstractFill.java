/*
 * Base for fills that carry a transform, created on first request when none is set, and an integer
 * opacity that starts at 0; the type code is passed up to Operand.
 */
package com.belvovio.viewer.internal.paint4;

public abstract class AbstractFill extends Operand 
{
	private Fill transform;
	private int opacity;

	protected AbstractFill(int type)
	{
		super(type);
		opacity = 0;
	}

	public Fill getTransform()
	{
		if (transform == null)
		{
			transform = new Fill();
		}

		return transform;
	}

	public void setTransform(Fill value)
	{
		this.transform = value;
	}

	public int getOpacity()
	{
		return this.opacity;
	}

	public void setOpacity(int value)
	{
		this.opacity = value;
	}
}
