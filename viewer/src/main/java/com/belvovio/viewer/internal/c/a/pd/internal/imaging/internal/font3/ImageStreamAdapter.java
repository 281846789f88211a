/*
 * Holds the glyph-metrics data for one character: the character, its glyph index, its width and an
 * attribute value, all fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

public class ImageStreamAdapter
{
	private final char character;
	private final int glyphIndex;
	/**
	 * BitmapFile treats width 0 as a glyph to skip, except for characters 768–879.
	 */
	private final int width;
	private final int attributes;
	
	public ImageStreamAdapter(char character, int glyphIndex, int width, int attributes)
	{
		this.character = character;
		this.glyphIndex = glyphIndex;
		this.width = width;
		this.attributes = attributes;
	}
	
	public final char getCharacter()
	{
		return character;
	}
	
	public final int getGlyphIndex()
	{
		return glyphIndex;
	}
	
	public final int getWidth()
	{
		return width;
	}
	
	public final int getAttributes()
	{
		return attributes;
	}
}
