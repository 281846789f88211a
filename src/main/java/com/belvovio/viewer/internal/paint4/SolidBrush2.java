/*
 * Brush of Operand type 0 holding a single color; both the constructor and setColor reject null,
 * so getColor never returns null.
 */
package com.belvovio.viewer.internal.paint4;

import com.belvovio.viewer.internal.core.runtime.platform.system.ArgumentNullException3;

public class SolidBrush2 extends Operand
{
	private OperandFlags color;

	public SolidBrush2(OperandFlags color)
	{
		super(0);
		setColor(color);
	}

	public OperandFlags getColor()
	{
		return this.color;
	}

	public void setColor(OperandFlags value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}

		this.color = value;
	}
}
