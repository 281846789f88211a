/*
 * Immutable glyph record holding its character (the key GlyphMap stores it under), glyph id, width
 * and height. CharacterMap treats a zero width as a missing glyph.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

public class Glyph
{
	private final char character;
	private final int glyphId;
	private final int width;
	private final int height;

	public Glyph(char character, int glyphId, int width, int height)
	{
		this.character = character;
		this.glyphId = glyphId;
		this.width = width;
		this.height = height;
	}

	public char getCharacter()
	{
		return character;
	}

	public int getGlyphId()
	{
		return glyphId;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
