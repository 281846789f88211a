/*
 * Holds one run of text with its position, font, color and optional transform.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class TextRun {
	/**
	 * These fields are package-visible, so classes in this package can change them even though the
	 * getters hand out copies.
	 */
	String text;
	float posX, posY;
	Font font;
	Color color;
	AffineTransform transform;

	public TextRun(float x, float y, String text, Font font, Color color, AffineTransform transform)
	{
		this.posX = x;
		this.posY = y;
		this.text = text;
		this.font = font;
		this.color = color;
		this.transform = transform;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the pos
	 */
	public Point2D.Float getPosition() {
		// Builds a new point on each call, so changing it does not affect this run.
		return new Point2D.Float(posX, posY);
	}

	/**
	 * @return the font
	 */
	public Font getFont() {
		return font;
	}
	
	/**
	 * @return the color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @return the font transform
	 */
	public AffineTransform getTransform() {
		// Returns a copy so callers cannot alter the stored transform, or null when the run has
		// none.
		if (transform != null)
			return (AffineTransform)transform.clone();
		return null;
	}
}
