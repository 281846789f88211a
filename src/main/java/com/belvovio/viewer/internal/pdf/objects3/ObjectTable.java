/*
 * Holds FontInfo objects keyed by an integer style and looks one up with a stepwise fallback when
 * the exact style is missing.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.HashMap;
import java.util.Iterator;

public class ObjectTable
{
	private final String name_Field;
	private final HashMap entries_Field;

	public ObjectTable(String name)
	{
		name_Field = name;
		entries_Field = new HashMap();
	}

	/**
	 * Keys by getAscender, so a later font with the same value replaces the earlier one.
	 */
	public void register(FontInfo font)
	{
		entries_Field.put(font.getAscender(), font);
	}

	public FontInfo find(int fontStyle, boolean strict)
	{
		FontInfo cachedFont;

		cachedFont = (FontInfo)entries_Field.get(fontStyle);
		if( cachedFont != null )
		{
			return cachedFont;
		}

		if( strict )
		{
			return null;
		}

		// Fall back by clearing one style bit at a time
		cachedFont = (FontInfo)entries_Field.get(fontStyle & ~4);
		if( cachedFont != null )
		{
			return cachedFont;
		}

		cachedFont = (FontInfo)entries_Field.get(fontStyle & ~8);
		if( cachedFont != null )
		{
			return cachedFont;
		}

		cachedFont = (FontInfo)entries_Field.get(fontStyle & ~2);
		if( cachedFont != null )
		{
			return cachedFont;
		}

		cachedFont = (FontInfo)entries_Field.get(fontStyle & ~1);
		if( cachedFont != null )
		{
			return cachedFont;
		}

		cachedFont = (FontInfo)entries_Field.get(0);
		if( cachedFont != null )
		{
			return cachedFont;
		}

		// Get first
		Iterator iterator = entries_Field.values().iterator();
		if( iterator.hasNext() )
		{
			cachedFont = (FontInfo)iterator.next();
			return cachedFont;
		}

		// Not found

		return null;
	}
}
