/*
 * Holds one font's names, style flags, vertical metrics and width bounds, and measures text from
 * per-character advance widths. Most fields are filled by setters, while the name fields come from
 * a name table through read. Widths come from the metrics object's glyphs and are scaled from font
 * units to a point size by scaleValue, so metrics and unitsPerEm must be set before any measure
 * call. A display name is the glyph source's path when that source is a FilePathSource, and
 * otherwise is built from the font name's hash and the ascender.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.rendering.core.platform.system.EncodedStringSource;
import com.belvovio.viewer.internal.engine.rendering.core.platform.system.MessageFormatter;

public class FontInfo {
	private boolean italic;
	private boolean bold;
	private boolean strikeout;
	private boolean embedded;
	private AllocatorFactory fontTable;
	/**
	 * Set only by read; containsAlias loops over it, so read must run before that call.
	 */
	private String[] aliases;
	private String fontName;
	private String familyName;
	private String styleName;
	private String version;
	private FontMetrics metrics;
	private int ascender;
	private int descender;
	private int lineGap;
	private int capHeight;
	private int xHeight;
	private int stemV;
	private int flags;
	private int stemH;
	private int italicAngle;
	private int unitsPerEm;
	private int weight;
	private int minWidth;
	private int maxWidth;
	private int maxHeight;
	private int minHeight;
	private int avgWidth;
	/**
	 * Backs getFontSize and setFontSize only; scaleValue does not use this field and builds its
	 * own local divisor from unitsPerEm.
	 */
	private float scale;
	private LookupSubtableList glyphSource;

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String value) {
		fontName = value;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getStyleName() {
		return styleName;
	}

	public String getVersion() {
		return version;
	}

	public String getDisplayName() {
		if (getGlyphSource() == null) {
			return null;
		}
		if (getGlyphSource() instanceof FilePathSource) {
			return ((FilePathSource)getGlyphSource()).getPath();
		}
		return buildDisplayName();
	}

	public FontMetrics getMetrics() {
		return metrics;
	}

	public void setMetrics(FontMetrics value) {
		metrics = value;
	}

	public int getAscender() {
		return ascender;
	}

	public void setAscender(int value) {
		ascender = value;
	}

	public int getDescender() {
		return descender;
	}

	public void setDescender(int value) {
		descender = value;
	}

	public void setItalicAngle(int value) {
		italicAngle = value;
	}

	public int getLineGap() {
		return lineGap;
	}

	public void setLineGap(int value) {
		lineGap = value;
	}

	public void setUnitsPerEm(int value) {
		unitsPerEm = value;
	}

	public int getCapHeight() {
		return capHeight;
	}

	public void setCapHeight(int value) {
		capHeight = value;
	}

	public void setWeight(int value) {
		weight = value;
	}

	public int getXHeight() {
		return xHeight;
	}

	public void setXHeight(int value) {
		xHeight = value;
	}

	public void setFlags(int value) {
		flags = value;
	}

	public void setStemV(int value) {
		stemV = value;
	}

	public void setStemH(int value) {
		stemH = value;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int value) {
		minWidth = value;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int value) {
		maxWidth = value;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int value) {
		maxHeight = value;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int value) {
		minHeight = value;
	}

	public int getAvgWidth() {
		return avgWidth;
	}

	public void setAvgWidth(int value) {
		avgWidth = value;
	}

	public float getFontSize() {
		return scale;
	}

	public void setFontSize(float value) {
		scale = value;
	}

	public float measureString(String text, float fontSize) {
		return measureRange(text, 0, text.length(), fontSize);
	}

	/**
	 * Sums the raw integer advance widths of the chars from offset up to offset+count and scales
	 * the total once. The end is clamped to the text length, so an over-long count is cut off:
	 * text "abc" with offset 1 and count 5 gives max 3 and sums chars 1 and 2.
	 */
	public float measureRange(String text, int offset, int count, float size) {
		int max = offset + count;
		if (max > text.length())
			max = text.length();

		int width = 0;
		for (int i = offset; i < max; i++)
			width += getCharWidth(text.charAt(i));

		return scaleValue(width, size);
	}

	@SuppressWarnings("RedundantCast")
	public float measureChar(char ch, float size) {
		int width = getCharWidth(ch);
		return scaleValue((int)width, size);
	}

	private int getCharWidth(char ch) {
		// Returns the glyph's advance width in font units; throws if metrics has not been set.
		return metrics.getGlyph(ch).getAdvanceWidth();
	}

	public float scaleValue(float value, float size) {
		// Dividing by unitsPerEm/size equals value*size/unitsPerEm. For example, width 1000 with
		// unitsPerEm 2000 and size 12 gives a divisor of 166.67 and a result of 6. A size of 0
		// makes the divisor infinite and the result 0.
		float scale = unitsPerEm / size;
		return value / scale;
	}

	public void read(FontNameTable nameTable) {
		// Name ids 1, 2 and 4 are read through getName and id 6 through getNameString; aliases
		// comes from getNames for id 1.
		fontName = nameTable.getName(1);
		familyName = nameTable.getName(2);
		styleName = nameTable.getName(4);
		version = nameTable.getNameString(6);
		aliases = nameTable.getNames(1);
	}

	public boolean containsAlias(String name) {
		// Compares with PdfHelper.stringEquals and stops at the first match; an empty aliases
		// array returns false.
		for (String alias : aliases) {
			if (PdfHelper.stringEquals(alias, name)) return true;
		}

		return false;
	}

	public AllocatorFactory getTable() {
		return fontTable;
	}

	public void setTable(AllocatorFactory value) {
		fontTable = value;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public void setEmbedded(boolean value) {
		embedded = value;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean value) {
		bold = value;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean value) {
		italic = value;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public void setStrikeout(boolean value) {
		strikeout = value;
	}

	public LookupSubtableList getGlyphSource() {
		return glyphSource;
	}

	public void setGlyphSource(LookupSubtableList value) {
		glyphSource = value;
	}

	private String buildDisplayName() {
		// Writes the font name's hash into bytes 0-3 and the ascender into bytes 4-7,
		// little-endian, leaving bytes 8-15 zero. It formats the buffer with "D" and appends otf
		// when bold, ttf otherwise. Fonts with an equal name hash, ascender and bold flag
		// therefore get the same name.
		byte[] buf = new byte[16];
		PdfHelper.writeIntLE(getFontName().hashCode(), buf, 0);
		PdfHelper.writeIntLE(getAscender(), buf, 4);

		EncodedStringSource writer = new EncodedStringSource(buf);
		String displayName = writer.toString("D");
		String extension = bold ? "otf" : "ttf";
		return MessageFormatter.format("{0}.{1}", new Object[]{displayName, extension});
	}

}
