package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

/**
 * Defines Font record.
 */
public class FontRecord2 extends BaseRecord
{
	private int fontId;
	private int fontSize;
	private int fontStyle;
	private RectangleF2 fontColor = new RectangleF2();
	/**
	 * Stays null until setFontName is called.
	 */
	private String fontName;
	private byte[] fontData;

	/**
	 * {@code FontRecord2} constructor.
	 * @param header
	 */
	public FontRecord2(RecordHeader header)
	{
		super(header);
	}

	/**
	 * Indicates whether flag #15 of the record's Status field is set.
	 */
	public final boolean isFlag15Set()
	{
		// Bit 15 is the sign bit of the short Status, so this is true exactly when Status is
		// negative.
		return super.hasFlag(15);
	}

	/**
	 * Gets and sets font id.
	 */
	public final int getFontId()
	{
		return this.fontId;
	}
	public final void setFontId(int value)
	{
		this.fontId = value;
	}

	/**
	 * Gets and sets font size.
	 */
	public final int getFontSize()
	{
		return this.fontSize;
	}
	public final void setFontSize(int value)
	{
		this.fontSize = value;
	}

	/**
	 * Gets and sets font style.
	 */
	public final int getFontStyle()
	{
		return this.fontStyle;
	}
	public final void setFontStyle(int value)
	{
		this.fontStyle = value;
	}

	/**
	 * Gets and sets font color.
	 */
	public final RectangleF2 getFontColor()
	{
		// Returns the live colour instance, so edits to the result change this record.
		return fontColor;
	}
	public final void copyFontColor(RectangleF2 value)
	{
          // Copies into the held colour, so the argument is never stored. A null argument throws
          // NullPointerException.
          value.copyTo(this.fontColor);
	}

	/**
	 * Gets and sets font name.
	 */
	public final String getFontName()
	{
		return fontName;
	}
	public final void setFontName(String value)
	{
		this.fontName = value;
	}
        
        public final void setFontData(byte[] value)
        {
            this.fontData = value;
        }
}
