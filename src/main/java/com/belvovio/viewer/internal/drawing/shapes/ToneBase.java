/*
 * Abstract holder of drawing state: visibility, rotation, flip, mirror and fill flags, width,
 * color, a kind number and a position. Subclasses supply getColor.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.text.style.Brush2;

public abstract class ToneBase
{

	public abstract Brush2 getColor();

	public void copyPositionTo(FloatPoint target)
	{
		target.copyTo(position);
	}

	public boolean visible;
	public float rotation;
	public FloatPoint position = new FloatPoint();
	boolean flipped, mirrored, filled;
	float width;
	Brush2 color;
	int kind;

	private void resetPosition()
	{
		// Replaces the point made by the field initializer, so construction always ends with a
		// fresh point at (0, 0).
		position = new FloatPoint(0, 0);
	}

	public void setWidth(float value)
	{
		this.width = value;
	}

	public void setColor(Brush2 value)
	{
		this.color = value;
	}

	public void setVisible(boolean value)
	{
		this.visible = value;
	}

	public void setFilled(boolean value)
	{
		this.filled = value;
	}

	public boolean isFlipped()
	{
		return flipped;
	}

	public void setFlipped(boolean value)
	{
		this.flipped = value;
	}

	public boolean isMirrored()
	{
		return mirrored;
	}

	public void setMirrored(boolean value)
	{
		this.mirrored = value;
	}

	public void setRotation(float value)
	{
		this.rotation = value;
	}

	/**
	 * A new instance is hidden, unfilled and has width 0.1 until the setters change these values.
	 */
	public ToneBase(int kind)
	{
		visible = false;
		filled = false;
		width = 0.1f;
		resetPosition();
		this.kind = kind;
	}

}
