/*
 * Produces a plain Brush2 whose alpha follows the visible flag; both constructors mark the brush
 * inverted.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.text.style.Brush2;

public class SolidBrush extends BitmapPattern
{

	boolean white;


	@Override
	public Brush2 getColor()
	{
		Brush2 brush = null;
		// The white flag takes precedence over any stored color. Without it, a null color falls
		// back to black instead of reaching the copy call.
		if (white)
		{
			brush = new Brush2(255, 255, 255);
		}
		else if (color == null)
		{
			brush = new Brush2(0, 0, 0);
		}
		else
		{
			brush = (Brush2) color.copy();
		}
		brush.setAlpha(visible);
		return brush;
	}

	public SolidBrush()
	{
		super(0);
		inverted = true;
	}

	public SolidBrush(boolean white)
	{
		super(1);
		this.white = white;
		inverted = true;
	}
}
