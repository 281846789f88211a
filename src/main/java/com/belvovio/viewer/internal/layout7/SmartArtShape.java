/*
 * A mutable holder, extending PropertyHolder, for a font name and four style parts of a shape.
 * Every field starts null, and the setters store values as given without checks, so getters return
 * null until something is set.
 */
package com.belvovio.viewer.internal.layout7;

final class SmartArtShape extends PropertyHolder
{
	private String fontName;
	private CellProperties shapeStyle;
	private Shape3dModel textStyle;
	private PartHolder geometry;
	private ShapeState effects;

	final String getFontName()
	{
		return fontName;
	}

	final void setFontName(String value)
	{
		fontName = value;
	}

	final CellProperties getShapeStyle()
	{
		return shapeStyle;
	}

	final void setShapeStyle(CellProperties value)
	{
		shapeStyle = value;
	}

	final Shape3dModel getTextStyle()
	{
		return textStyle;
	}

	final void setTextStyle(Shape3dModel value)
	{
		textStyle = value;
	}

	final PartHolder getGeometry()
	{
		return geometry;
	}

	final void setGeometry(PartHolder value)
	{
		geometry = value;
	}

	final ShapeState getEffects()
	{
		return effects;
	}

	final void setEffects(ShapeState value)
	{
		effects = value;
	}
}
