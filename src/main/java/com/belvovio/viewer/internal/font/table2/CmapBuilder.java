/*
 * Assigns compact, sequential glyph indexes to a font's characters and passes the resulting maps
 * to MaskSpec, which writes a cmap subtable or builds glyph paths. charIndexMap maps a character
 * code to its index. glyphIndexMap maps the font's own glyph index to the new index. getGlyphIndex
 * fills both maps on demand, so the order of calls decides the numbering. For symbolic fonts, or
 * when addAll is set, the constructor instead preloads charIndexMap from the font's cmap table
 * with the font's own glyph indexes.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.font.cmap4.HighByteCmapSubtable;
import com.belvovio.viewer.internal.font.cmap4.SegmentCmapSubtable;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Map;

public class CmapBuilder
{
	private final KeyedCollection<Integer, Integer> charIndexMap = new KeyedCollection<Integer, Integer>();
	private final KeyedCollection<Integer, Integer> glyphIndexMap = new KeyedCollection<Integer, Integer>();
	private final PaintFill font;
	private boolean subsetFlag;

	public CmapBuilder(PaintFill font, boolean addAll, boolean subsetFlag)
	{
		this.font = font;
		this.subsetFlag = subsetFlag;
		// Preloading fills charIndexMap only. glyphIndexMap stays empty until getGlyphIndex meets
		// a character that charIndexMap does not hold yet.
		if (font.isSymbolic() || addAll)
			loadCharacterMap();
		else
			getGlyphIndex('\uFFFF'); // We add missing character here, as it
										// will be an index 0
	}

	public CmapBuilder(PaintFill font, boolean addAll)
	{
		this(font, addAll, false);
	}

	public int getGlyphIndex(char character)
	{
		// A one-element array serves as the out parameter for tryGetValue.
		Integer[] glyphIndexRef = { 0 };
		if (charIndexMap.tryGetValue((int) character, glyphIndexRef))
			return glyphIndexRef[0];

		GlyphEntry glyph = font.getGlyphMap().getGlyph(character);
		// && binds tighter than ||, so a zero data offset yields -1 except for characters in
		// 0x300–0x36F or 0x900–0x97F. For example, 'A' with offset 0 returns -1 and is not
		// recorded, while U+0301 with offset 0 still gets an index.
		if (glyph.getDataOffset() == 0 && (character < 0x300 || character > 0x36F && character < 0x900 || character > 0x97F))
			return -1;

		// Characters that resolve to the same font glyph share one new index, so each font glyph
		// appears at most once in glyphIndexMap.
		if (glyphIndexMap.tryGetValue(glyph.getGlyphIndex(), glyphIndexRef))
		{
			charIndexMap.addItem(Integer.valueOf(character), glyphIndexRef[0]);
			return glyphIndexRef[0];
		}

		// The next index is the current count, which keeps indexes dense. For example, after three
		// distinct glyphs the fourth gets 3.
		int glyphIndex = glyphIndexMap.size();
		glyphIndexMap.addItem(glyph.getGlyphIndex(), glyphIndex);
		charIndexMap.addItem(Integer.valueOf(character), glyphIndex);
		return glyphIndex;
	}

	public void writeSubtable(Stream2 stream, boolean addAll, boolean is32)
	{
		MaskSpec builder = new MaskSpec();
		// The plain subset path is used only when the font is symbolic and subsetFlag was set.
		if (font.isSymbolic() && subsetFlag)
			builder.writeSubset(font, stream);
		else
			builder.writeSubsetMapped(font, charIndexMap, glyphIndexMap, stream, addAll, is32);
	}

	public Map<Integer, GlyphPathBuilder> getGlyphs()
	{
		MaskSpec builder = new MaskSpec();
		return builder.buildGlyphPaths(font, glyphIndexMap, font.getGlyphOffsets());
	}

	public KeyedCollection<Integer, Integer> getCharIndexMap()
	{
		return charIndexMap;
	}

	private void loadCharacterMap()
	{
		SegmentCmapSubtable cmap = TypeHelper.coerce(font.getTables().getCmapTable(), SegmentCmapSubtable.class);
		if (cmap != null)
		{
			int segmentCount = cmap.getSegmentCount();
			for (int i = 0; i < segmentCount; i++)
			{
				int startCode = cmap.getStartCodes()[i];
				int endCode = cmap.getEndCodes()[i];
				// Both segment bounds are inclusive, so every code from startCode through endCode
				// is mapped.
				for (int charCode = startCode; charCode <= endCode; charCode++)
				{
					char character = (char) charCode;
					GlyphEntry glyph = font.getGlyphMap().getGlyph(character);
					charIndexMap.addItem(Integer.valueOf(character), glyph.getGlyphIndex());
				}
			}
		}
		else
		{
			HighByteCmapSubtable cmap2 = TypeHelper.coerce(font.getTables().getCmapTable(), HighByteCmapSubtable.class);
			if (cmap2 != null)
			{
				// The loop stops before 0xFFFF. A condition of <= 0xFFFF could never fail for a
				// char, which wraps to 0 after 0xFFFF, so the loop would never end.
				for (char character = (char) 0; character < 0xFFFF; ++character)
				{
					int glyphIndex = cmap2.getGlyphIndex(character);
					charIndexMap.addItem(Integer.valueOf(character), glyphIndex);
				}
			}
		}
	}
}
