/*
 * Groups FontInfo entries that share one glyph name, one per face index, and looks an entry up
 * with progressively looser face-index matches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ValueIterator;

class GlyphMap
{
	// entries sharing one name, keyed by their face index
	private final String name;
	private final AttributeMap entries;

	GlyphMap(String name)
	{
		this.name = name;
		this.entries = new AttributeMap();
	}

	String getName()
	{
		return this.name;
	}

	int size()
	{
		return this.entries.size();
	}

	/**
	 * An entry whose face index is already present replaces the earlier one.
	 */
	void add(FontInfo glyph)
	{
		this.entries.put(glyph.getFaceIndex(), glyph);
	}

	/**
	 * Tries the exact face index and returns null at that point if onlyExactMatch is set.
	 * Otherwise it retries with bit value 4, 8, 2 and 1 cleared, in that order, then tries index
	 * 0, then any stored entry, returning null only for an empty map. For example, 6 tries 6, 2,
	 * 6, 4, 6, then 0.
	 */
	FontInfo find(int faceIndex, boolean onlyExactMatch)
	{
		FontInfo result = (FontInfo) this.entries.get(faceIndex);
		if (result != null)
		{
			return result;
		}

		if (onlyExactMatch)
		{
			return null;
		}

		result = (FontInfo) this.entries.get(faceIndex & 0xFFFFFFFB);
		if (result != null)
		{
			return result;
		}

		result = (FontInfo) this.entries.get(faceIndex & 0xFFFFFFF7);
		if (result != null)
		{
			return result;
		}

		result = (FontInfo) this.entries.get(faceIndex & 0xFFFFFFFD);
		if (result != null)
		{
			return result;
		}

		result = (FontInfo) this.entries.get(faceIndex & 0xFFFFFFFE);
		if (result != null)
		{
			return result;
		}

		result = (FontInfo) this.entries.get(0);
		if (result != null)
		{
			return result;
		}

		ValueIterator iterator = this.entries.getValues().iterator();
		if (iterator.hasNext())
		{
			result = (FontInfo) iterator.next();
		}

		return result;
	}
}
