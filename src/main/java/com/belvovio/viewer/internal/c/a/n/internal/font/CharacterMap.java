/*
 * Gives each character of a font a compact output index and records which glyph id each index
 * stands for. FontReader reads these two tables when it writes the font or its outlines. For
 * non-symbolic fonts without forceCmap, getGlyphIndex creates indices lazily as characters are
 * requested. Otherwise populateFromCmap fills charIndices from the cmap up front.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.rendering.engine.internal.cmap.RangeCmap;
import com.belvovio.viewer.internal.core.shared.netport.internal.cmap.SegmentCmap;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.core.rendering.engine.system.collections.Generic.SortedList;

import java.util.Map;

public class CharacterMap
{
	private final SortedList<Integer, Integer> charIndices = new SortedList<>();
	private final SortedList<Integer, Integer> glyphIndices = new SortedList<>();
	private final FontFace font;
	private boolean useFallback;

	public CharacterMap(FontFace font, boolean forceCmap, boolean useFallback)
	{
		this.font = font;
		this.useFallback = useFallback;

		// U+FFFF is resolved first so that the glyph it maps to takes index 0 before any real
		// character does. This does not happen if that glyph has zero width.
		if (!font.isSymbolic() && !forceCmap)
			getGlyphIndex('\uffff');
		else
			populateFromCmap();
	}

	public CharacterMap(FontFace font, boolean forceCmap)
	{
		this(font, forceCmap, false);
	}

	public int getGlyphIndex(char chr)
	{
		int index;
		Integer[] value = new Integer[] { 0 };

		if (charIndices.tryGetValue((int) chr, value))
		{
			index = value[0];
		}
		else
		{
			Glyph glyph = font.getGlyphMap().getGlyph(chr);
			// A zero-width glyph returns -1 and is not cached. Combining diacritical marks
			// (U+0300–U+036F) and Devanagari (U+0900–U+097F) are excepted and get an index as
			// usual.
			if (glyph.getWidth() == 0 && (chr < 0x0300 || chr > 0x036F) && (chr < 0x0900 || chr > 0x097F))
			{
				return -1;
			}

			if (glyphIndices.tryGetValue(glyph.getGlyphId(), value))
			{
				index = value[0];
				charIndices.addItem((int) chr, index);
			}
			else
			{
				// The next index is the current table size. If two glyphs are already recorded, a
				// new glyph id gets index 2, and any later character that resolves to an already
				// seen glyph id reuses that glyph's index.
				index = glyphIndices.size();
				glyphIndices.addItem(glyph.getGlyphId(), index);
				charIndices.addItem((int) chr, index);
			}
		}

		return index;
	}

	public void writeTo(ByteStream stream, boolean subset, boolean isNonSymbolicPdf)
	{
		FontReader writer = new FontReader();

		if (font.isSymbolic() && useFallback)
			writer.writeTo(font, stream);
		else
			writer.writeTo(font, charIndices, glyphIndices, stream, subset, isNonSymbolicPdf);
	}

	public Map<Integer, GlyphOutline> buildGlyphMap()
	{
		FontReader reader = new FontReader();
		return reader.readGlyphOutlines(font, glyphIndices, font.getLocaTable());
	}

	public SortedList<Integer, Integer> getCharIndices()
	{
		return charIndices;
	}

	private void populateFromCmap()
	{
		RangeCmap rangeCmap = TypeCast.castTo(font.getTables().getCmapTable(), RangeCmap.class);

		if (rangeCmap != null)
		{
			int rangeCount = rangeCmap.getRangeCount();

			for (int i = 0; i < rangeCount; i++)
			{
				int start = rangeCmap.getStartCodes()[i];
				int end = rangeCmap.getEndCodes()[i];

				for (int code = start; code <= end; code++)
				{
					char chr = (char) code;
					Glyph glyph = font.getGlyphMap().getGlyph(chr);
					// On this path charIndices maps characters straight to glyph ids, and
					// glyphIndices stays empty.
					charIndices.addItem((int) chr, glyph.getGlyphId());
				}
			}
		}
		else
		{
			SegmentCmap segmentCmap = TypeCast.castTo(font.getTables().getCmapTable(), SegmentCmap.class);

			if (segmentCmap != null)
			{
				for (char chr = 0; chr < 0xFFFF; chr++)
				{
					int glyphId = segmentCmap.getGlyphId(chr);
					charIndices.addItem((int) chr, glyphId);
				}
			}
		}
	}
}
