/*
 * Holds a color and crop insets, with constructors that chain so an omitted color becomes a
 * duplicate of ArgbColor.empty and omitted insets become all zeros.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;

final class ContextBounds
{
	private final ArgbColor color = new ArgbColor();
	private final CropInsets bounds;

	public ContextBounds()
	{
		this(ArgbColor.empty.duplicate());
	}

	public ContextBounds(ArgbColor color)
	{
		this(color.duplicate(), new CropInsets(0.0, 0.0, 0.0, 0.0));
	}

	public ContextBounds(ArgbColor color, CropInsets bounds)
	{
		// The color field is never reassigned, so incoming values go into its own ArgbColor
		// through copyTo, while the insets object is stored as given.
		color.copyTo(this.color);
		this.bounds = bounds;
	}

	public final CropInsets getBounds()
	{
		return bounds;
	}
}
