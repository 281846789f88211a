/*
 * Reads a font's glyph location offsets and its glyph bytes once, in the constructor, from a
 * FontTableReader, and keeps the bytes for getGlyphData.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class FontTableReader2 {
	private final int[] offsets;
	private final byte[] glyphData;
	private final int glyphCount;
	private final FontTableReader table;
	private final short indexToLocFormat;

	public FontTableReader2(FontTableReader table) throws Exception {
		this.table = table;
		// The mask reads the glyph count as unsigned, so a stored short of -1 gives 65535.
		glyphCount = table.getNumGlyphs() & 0xFFFF;
		indexToLocFormat = table.getIndexToLocFormat();
		// Reads glyphCount+1 offsets so that offsets[glyphCount] marks the end of the last glyph.
		offsets = table.readLocations(indexToLocFormat, glyphCount + 1);
		glyphData = table.getGlyphStream().readBytes(offsets[glyphCount] - 1);
	}

	public byte[] getGlyphData() {
		return glyphData;
	}

}
