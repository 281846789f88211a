/*
 * Java2D Paint for hatch fills. It records a style, a scale, a foreground and a background color.
 * Each createContext call builds an AntiDiagonalPaintContext whose transform applies the scale
 * first and then the device transform.
 */
package com.belvovio.viewer.internal.drawing.style2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;

/**
 * Paint that fills with a hatch pattern of the given style.
 */	
final class PatternPaint implements Paint
{
	/**
	 * 24-bit RGB model without alpha, used when both colors are fully opaque.
	 */
	final static ColorModel argbModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
	final static ColorModel defaultModel = ColorModel.getRGBdefault();

	private static final Color transparentColor = new Color(0, 0, 0, 0);
	
	int style;
	Color color;
	Color secondColor;
	float scale;
	boolean translucent;

	public PatternPaint(int style, float scale, Color color, Color secondColor)
	{
		// A null color becomes fully transparent, so the three-argument constructor leaves the
		// gaps clear; any alpha below 255 marks the paint translucent.
		if (secondColor == null)
			secondColor = transparentColor;

		if (color == null)
			color = transparentColor;

		if (color.getAlpha() < 255 || secondColor.getAlpha()< 255)
			this.translucent = true;

		this.style = style;
		this.scale = scale;
		this.color = color;
		this.secondColor = secondColor;
	}

	public PatternPaint(int style, float scale, Color color)
	{
		this(style, scale, color, null);
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
		Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
	{
		// Smoothing is on unless the interpolation hint asks for nearest neighbour; an absent hint
		// yields null and so also turns it on.
		final boolean antialias = hints.get(RenderingHints.KEY_INTERPOLATION) !=
			RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

		// A translucent paint needs a model with alpha, so the default ARGB model replaces a model
		// without it.
		if (cm == null || (translucent && !cm.hasAlpha()))
			cm = translucent ? defaultModel : argbModel;

		AffineTransform tx = AffineTransform.getScaleInstance(scale, scale);
		if (xform != null)
			tx.preConcatenate(xform);

		return new AntiDiagonalPaintContext(style, color, secondColor, cm, antialias, tx);
	}

	@Override
	public int getTransparency()
	{
		return translucent ? TRANSLUCENT : OPAQUE;
	}
}
