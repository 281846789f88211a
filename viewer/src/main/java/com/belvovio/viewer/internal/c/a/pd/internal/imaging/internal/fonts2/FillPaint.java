/*
 * Describes how to fill an area: a solid color, nothing, a hatch of a color and LineCap style, a
 * texture image with its tile rectangle, or a two-point color ramp. Only the static factories
 * build instances. Each factory checks its own arguments and sets a type code (0 solid, 1 empty, 2
 * hatch, 5 texture), and the getters hand the fields back to callers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.LineCap;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public final class FillPaint implements Cloneable
{
	/**
	 * 1 marks a gradient; gradients keep type 1, so callers must test this before reading type.
	 */
	int gradient = 0;
	int type;
	Color color;
	LineCap hatchStyle;
	BufferedImage image;
	Rectangle tile;
	Point[] points;
	Color[] colors;

	public static final int TYPE_SOLID = 0;
	public static final int TYPE_EMPTY = 1;

	private FillPaint(int type, Color color, LineCap hatchStyle,
					  BufferedImage image, Rectangle tile)
	{
		this.type = type;
		this.color = color;
		this.hatchStyle = hatchStyle;
		this.image = image;
		this.tile = tile;
	}

	public static FillPaint createSolid(Color color)
	{
		if (color == null)
		{
			throw new IllegalArgumentException("Color can't be null");
		}
		return new FillPaint(TYPE_SOLID, color, null, null, null);
	}

	public static FillPaint createEmpty()
	{
		return new FillPaint(TYPE_EMPTY, null, null, null, null);
	}

	public static FillPaint createHatch(Color color, LineCap hatchStyle)
	{
		if (hatchStyle == null)
		{
			throw new IllegalArgumentException("Hatch style can't be null");
		}
		if (color == null)
		{
			throw new IllegalArgumentException("Color can't be null");
		}
		// hatchStyle is checked before color, so when both are null the message names the hatch
		// style.
		return new FillPaint(2, color, hatchStyle, null, null);
	}

	public static FillPaint createTexture(BufferedImage texture, Rectangle tile)
	{
		if (texture == null)
		{
			throw new IllegalArgumentException("Image can't be null");
		}
		if (tile == null)
		{
			throw new IllegalArgumentException("Tile can't be null");
		}
		return new FillPaint(5, null, null, texture, tile);
	}

	/**
	 * No null checks here: the two colors go into the array as given, paired in order with the two
	 * points.
	 */
	public static FillPaint createGradient(int x1, int y1, Color color1, int x2,
                                           int y2, Color color2)
	{
		FillPaint paint = new FillPaint(TYPE_EMPTY, null, null, null, null);
		paint.gradient = 1;
		paint.points = new Point[] { new Point(x1, y1), new Point(x2, y2) };
		paint.colors = new Color[] { color1, color2 };
		return paint;
	}

	public int getGradient()
	{
		return gradient;
	}

	public int getType()
	{
		return type;
	}

	public Color getColor()
	{
		return color;
	}

	public LineCap getHatchStyle()
	{
		return hatchStyle;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public Rectangle getTile()
	{
		return tile;
	}

	/**
	 * Returns the field itself, so a caller that changes the array changes this paint.
	 */
	public Point[] getPoints()
	{
		return points;
	}

	public Color[] getColors()
	{
		return colors;
	}
}
