/*
 * Brush that fills with a hatch pattern of the given style and color, passing the work to
 * PatternPaint.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

import java.awt.Color;

public final class HatchBrush2 extends Brush2
{
	private int style;
	private Color color;

	public HatchBrush2(int style, Color color)
	{
		this.style = style;
		this.color = color;
	}

	@Override
	public void apply(GraphicsRenderer renderer)
	{
		// With an opaque background, the gaps between hatch lines take the renderer's background
		// color; otherwise PatternPaint leaves them transparent.
		if(renderer.getState().opaqueBackground)
			renderer.getGraphics().setPaint(new PatternPaint(this.style, renderer.getScale(), renderer.toDeviceColor(this.color), renderer.getState().backgroundColor));
		else
			renderer.getGraphics().setPaint(new PatternPaint(this.style, renderer.getScale(), renderer.toDeviceColor(this.color)));
	}

	@Override
	public Object deepClone()
	{
		// The color is copied into a new Color so the clone holds its own instance; a null color
		// stays null.
		return new HatchBrush2(this.style,
			this.color == null ? this.color : new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), this.color.getAlpha()));
	}
}
