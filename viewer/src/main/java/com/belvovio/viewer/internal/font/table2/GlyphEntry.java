/*
 * An immutable record tying a character to its glyph index and to the offset and length of that
 * glyph's data. CmapBuilder returns -1 for a zero data offset unless the character lies in one of
 * two exempt code ranges.
 */
package com.belvovio.viewer.internal.font.table2;

public class GlyphEntry
{
	private final char character;
	private final int glyphIndex;
	private final int dataOffset;
	private final int dataLength;

	public GlyphEntry(char character, int glyphIndex, int dataOffset, int dataLength)
	{
		this.character = character;
		this.glyphIndex = glyphIndex;
		this.dataOffset = dataOffset;
		this.dataLength = dataLength;
	}

	public char getCharacter()
	{
		return character;
	}

	public int getGlyphIndex()
	{
		return glyphIndex;
	}

	public int getDataOffset()
	{
		return dataOffset;
	}

	public int getDataLength()
	{
		return dataLength;
	}
}
