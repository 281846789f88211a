/*
 * Each getColor call builds a new Brush2 carrying an ellipse pattern made from the scale, offset,
 * width, position and color as they stand at that moment.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.core.impl.engine.drawing.style.EllipsePattern;

public class EllipseBrush extends ScaledTone
{

	@Override
	public Brush2 getColor()
	{
		Brush2 colorRet = new Brush2();
		colorRet.setColorSpace(5);
		// No tolerance is set on this pattern, unlike the circle variant.
		EllipsePattern pattern = new EllipsePattern(scale, offset, width);
		pattern.setX(position.getX());
		pattern.setY(position.getY());
		pattern.setColor(color);
		colorRet.setPattern(pattern);
		return colorRet;
	}

	public EllipseBrush()
	{
		super(2);
	}

	public EllipseBrush(float scale, float offset, float width)
	{
		super(2);
		this.scale = scale;
		this.offset = offset;
		this.width = width;
	}

}
