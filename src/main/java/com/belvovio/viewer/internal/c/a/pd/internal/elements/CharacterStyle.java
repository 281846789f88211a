/*
 * Holds one text character format: font name, flags and size, an integer color, a shared
 * ShapeStyle and TextFontProperties, and alignment, spacing, x and y offsets and underline. All
 * accessors store values unchecked. copy gives a separate record that can then be edited without
 * changing the original's plain values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

public class CharacterStyle extends DefaultBlock
{
	private String fontName;

	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String value)
	{
		fontName = value;
	}

	private short fontFlags;

	public final short getFontFlags()
	{
		return fontFlags;
	}

	public final void setFontFlags(short value)
	{
		fontFlags = value;
	}

	private double fontSize;

	public final double getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(double value)
	{
		fontSize = value;
	}

	private int color;

	public final int getColor()
	{
		return color;
	}

	public final void setColor(int value)
	{
		color = value;
	}

	/**
	 * Holds a reference, not a private copy, so several styles can point at one ShapeStyle.
	 */
	private ShapeStyle style;

	public final ShapeStyle getStyle()
	{
		return style;
	}

	public final void setStyle(ShapeStyle value)
	{
		style = value;
	}

	private TextFontProperties fontProperties;

	public final TextFontProperties getFontProperties()
	{
		return fontProperties;
	}

	public final void setFontProperties(TextFontProperties value)
	{
		fontProperties = value;
	}

	private int alignment;

	public final int getAlignment()
	{
		return alignment;
	}

	public final void setAlignment(int value)
	{
		alignment = value;
	}

	private double spacing;

	public final double getSpacing()
	{
		return spacing;
	}

	public final void setSpacing(double value)
	{
		spacing = value;
	}

	private double offsetX;

	public final double getOffsetX()
	{
		return offsetX;
	}

	public final void setOffsetX(double value)
	{
		offsetX = value;
	}

	private double offsetY;

	public final double getOffsetY()
	{
		return offsetY;
	}

	public final void setOffsetY(double value)
	{
		offsetY = value;
	}

	private int underline;

	public final int getUnderline()
	{
		return underline;
	}

	public final void setUnderline(int value)
	{
		underline = value;
	}

	/**
	 * Builds a new instance through the no-argument constructor and assigns all eleven fields
	 * declared in this class. fontProperties and style are copied as references, so both records
	 * share those objects. Reassigning a field on the copy leaves the original alone, but changing
	 * the shared objects themselves shows up in both. Anything inherited from DefaultBlock gets
	 * its constructor defaults instead of the source's values.
	 */
	public final CharacterStyle copy()
	{
		CharacterStyle result = new CharacterStyle();
		result.fontProperties = this.fontProperties;
		result.alignment = this.alignment;
		result.fontFlags = this.fontFlags;
		result.style = this.style;
		result.offsetX = this.offsetX;
		result.fontName = this.fontName;
		result.fontSize = this.fontSize;
		result.color = this.color;
		result.offsetY = this.offsetY;
		result.underline = this.underline;
		result.spacing = this.spacing;
		return result;
	}
}
