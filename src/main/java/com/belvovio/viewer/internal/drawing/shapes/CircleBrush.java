/*
 * Each getColor call builds a new Brush2 carrying a circle pattern made from the brush's scale,
 * offset, width, position and color. Fields changed later affect only brushes built after the
 * change.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.core.impl.engine.drawing.style.CirclePattern;

public class CircleBrush extends ScaledTone
{

	@Override
	public Brush2 getColor()
	{
		Brush2 colorRet = new Brush2();
		colorRet.setColorSpace(5);
		CirclePattern pattern = new CirclePattern(scale, offset, width);
		pattern.setX(position.getX());
		pattern.setY(position.getY());
		// Unlike the ellipse brush, the circle pattern also takes the width as its tolerance.
		pattern.setTolerance(width);
		pattern.setColor(color);
		colorRet.setPattern(pattern);
		return colorRet;
	}

	public CircleBrush()
	{
		super(3);
	}

	public CircleBrush(float scale, float offset, float width)
	{
		super(3);
		this.scale = scale;
		this.offset = offset;
		this.width = width;
	}

}
