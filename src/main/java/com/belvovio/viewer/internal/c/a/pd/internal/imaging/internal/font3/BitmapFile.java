/*
 * Assigns compact, consecutive output indices to the glyphs a font subset needs and hands the font
 * plus those index tables to a FontSource2 writer. Two maps work together: charToIndex links each
 * requested character to an index, and glyphToIndex links each source glyph index to the output
 * index it received, so characters sharing a glyph share one entry. The constructor either fills
 * charToIndex from the font's cmap up front or seeds it through getIndex. After that, callers feed
 * characters through getIndex before calling write or buildCharMap, which read both maps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmaps.MultiByteCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmaps.RangeCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontdata.IndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class BitmapFile
{
	/**
	 * Character to index, filled by getIndex or by mapCharacters; the getter returns this live
	 * map, not a copy made here.
	 */
	private final IndexMap charToIndex = new IndexMap();
	/**
	 * Source glyph index to output index; only getIndex adds entries, using nextIndex for each
	 * glyph not seen before.
	 */
	private final IndexMap glyphToIndex = new IndexMap();
	private final OpenTypeFont font;
	private boolean preferOpenType;
	
	public BitmapFile(OpenTypeFont font, boolean useMarkers)
	{
		this(font, useMarkers, false);
	}
	
	public BitmapFile(OpenTypeFont font, boolean useMarkers, boolean preferOpenType)
	{
		this.font = font;
		this.preferOpenType = preferOpenType;
	
		// OpenType fonts, or callers asking for markers, get every cmap character mapped at
		// construction.
		if (font.isOpenType() || useMarkers)
		{
			// Map all characters from the cmap up front.
			mapCharacters();
		}
		else
		{
			// Seeds the maps with character 65535, so it is registered before any caller's
			// character whenever its glyph width is nonzero or already cached.
			getIndex((char)65535);
		}
	}
	
	/**
	 * Returns the cached index for c, or -1 when c's glyph has zero width and c is outside
	 * 768–879. Repeated calls with the same character return the same value.
	 */
	public final int getIndex(char c)
	{
		Object indexObj = charToIndex.get((Character)c);
		if (indexObj != null)
		{
			return TypeHelper.castNumber(indexObj, int.class);
		}
	
		ImageStreamAdapter ims = font.getGlyphMetrics().lookup(c);
		// Zero-width glyphs are skipped unless they are combining diacritical marks.
		if (ims.getWidth() == 0 && !(c >= 768 && c <= 879))
		{
			return -1;
		}
	
		// Two characters that resolve to the same glyph reuse its index, so the glyph appears only
		// once in glyphToIndex.
		Object indexObjMap = glyphToIndex.get((Integer)ims.getGlyphIndex());
		int index;
		if (indexObjMap != null)
		{
			index = TypeHelper.castNumber(indexObjMap, int.class);
			charToIndex.put((Character)c, (Integer)index);
	
		}
		else
		{
			// First sighting of this glyph: the index it takes comes from nextIndex.
			index = glyphToIndex.nextIndex();
			glyphToIndex.put((Integer)ims.getGlyphIndex(), (Integer)index);
			charToIndex.put((Character)c, (Integer)index);
		}
	
		return index;
	
	}
	
	public final void write(Stream2 stream, boolean perCharacter)
	{
		write(stream, perCharacter, false);
	}
	
	/**
	 * OpenType fonts with preferOpenType set are written whole; all others are written from the
	 * two index maps, with perCharacter and truncated passed to the writer unchanged.
	 */
	public final void write(Stream2 stream, boolean perCharacter, boolean truncated)
	{
		FontSource2 fileContext = new FontSource2();
		if (font.isOpenType() && preferOpenType)
		{
			fileContext.write(font, stream);
		}
		else
		{
			fileContext.write(font, charToIndex, glyphToIndex, stream, perCharacter, truncated);
		}
	}
	
	public final AttributeMap buildCharMap()
	{
		FontSource2 context = new FontSource2();
		return context.buildCharMap(font, glyphToIndex, font.getWidthClass());
	}
	
	public final IndexMap getCharToIndex()
	{
		return charToIndex;
	}
	
	public final OpenTypeFont getFont()
	{
		return font;
	}
	
	/**
	 * Unlike getIndex, this stores the glyph index returned by the metrics lookup directly in
	 * charToIndex and never touches glyphToIndex or the zero-width rule.
	 */
	private void mapCharacters()
	{
		// If we can check the CMap table, check it.
		// Otherwise just try all the possibilities.
		RangeCMap cmap = TypeHelper.tryCast(font.getCmap().getSelectedTable(), RangeCMap.class);
		if (cmap != null)
		{
			// Map every character in the cmap's ranges.
			int rangeCount = cmap.getRangeCount();
			for (int i = 0; i < rangeCount; i++)
			{
				int firstRange = cmap.getRangeStarts()[i];
				int endRange = cmap.getRangeEnds()[i];
				// Both range bounds are inclusive, so a range 65..67 maps 'A', 'B' and 'C'.
				for (int c = firstRange; c <= endRange; c++)
				{
					char ch = (char) c;
					ImageStreamAdapter ims = font.getGlyphMetrics().lookup(ch);
					charToIndex.put((Character)ch, (Integer)ims.getGlyphIndex());
				}
			}
		}
		else
		{
			// Check all 64k characters.
			MultiByteCMap cmapMultiByte = TypeHelper.tryCast(font.getCmap().getSelectedTable(), MultiByteCMap.class);
			if (cmapMultiByte != null)
			{
				// With a multi-byte cmap, each char value from 0 up to but not including 65535 is
				// stored with the code getCode returns.
				for (char c = 0; c < 65535; c++)
				{
					int ch = cmapMultiByte.getCode(c);
					charToIndex.put((Character)c, (Integer)ch);
				}
			}
		}
	}
}
