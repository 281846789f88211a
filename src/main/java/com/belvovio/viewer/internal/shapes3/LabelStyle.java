/*
 * Data-label settings: font name and text, plus offsets and scales that
 * SeriesCollection4.layoutItems reads as percentages when it positions and sizes each item.
 */
package com.belvovio.viewer.internal.shapes3;

public class LabelStyle extends LabelBase implements Element5
{
	private String fontName;
	private String textValue;
	/**
	 * Offsets start at 0 and scales start at 0 until the constructor sets them, so a scale of 100
	 * keeps the full cell size.
	 */
	private float offsetX, offsetY, scaleX, scaleY;
	
	/**
	 Returns or sets data label font name.
	*/
	public final String getFontName()
	{
		return fontName;
	}

	public final void setFontName(String value)
	{
		fontName = value;
	}

	/**
	 Returns or sets the text value of the data label.
	*/
	public final String getTextValue()
	{
		return textValue;
	}

	public final void setTextValue(String value)
	{
		textValue = value;
	}
	
	final float getOffsetX()
	{
		return offsetX;
	}
	
	final void setOffsetX(float value)
	{
		offsetX = value;
	}
	
	final float getOffsetY()
	{
		return offsetY;
	}
	
	final void setOffsetY(float value)
	{
		offsetY = value;
	}
	
	final float getScaleX()
	{
		return scaleX;
	}
	
	final void setScaleX(float value)
	{
		scaleX = value;
	}
	
	final float getScaleY()
	{
		return scaleY;
	}

	final void setScaleY(float value)
	{
		scaleY = value;
	}

	/**
	 * New labels start hidden, with both scales at 100 so layout keeps each cell's size unchanged.
	 */
	LabelStyle(Copyable parentValue)
	{
		super(parentValue);
		setHidden(true);
		setScaleX(100);
		setScaleY(100);
	}
}
