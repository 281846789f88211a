/*
 * Holds one piece of text to draw: its position, string, font, color and transform, stored as
 * given without copying.
 */
package com.belvovio.viewer.internal.drawing.style2;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;

public final class TextRun
{
	float positionX, positionY;
	String text;
	Font font;
	Color color;
	AffineTransform transform;
	public TextRun(float x, float y, String text, Font font, Color color, AffineTransform transform)
	{
		this.positionX = x;
		this.positionY = y;
		this.text = text;
		this.font = font;
		this.color = color;
		this.transform = transform;
	}
}
