/*
 * Holds the fonts of one FontFaceInfo owner in two name-keyed tables: the fonts themselves and a
 * GlyphEncoder for each name. addFont fills both tables, and shareFont can later swap in another
 * map's encoder under a name that is already registered. Because only those two methods write the
 * encoder table, every encoder name is also a font name. getFontCache reads encoders by name, and
 * findFont goes from a glyph handle back to its font through the glyph codes of each encoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontmaps;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.GlyphEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

public class FontMap
{
	private FontFaceInfo owner;

	public final FontFaceInfo getOwner()
	{
		return this.owner;
	}

	private Dictionary3<String, TrueTypeFont> fonts = new Dictionary3<String, TrueTypeFont>();
	private Dictionary3<String, GlyphEncoder> fontCache = new Dictionary3<String, GlyphEncoder>();

	/**
	 * Copies the font values into a new list, so adding to or removing from the result leaves this
	 * map unchanged.
	 */
	public final GenericList<TrueTypeFont> getFonts()
	{
		GenericList<TrueTypeFont> list = new GenericList<TrueTypeFont>();
		Iterator iterator = fonts.iterator();
		while (iterator.hasNext())
		{
			list.addItem((TrueTypeFont) ((DictionaryEntry2) iterator.next()).getValue());
		}
		return list;
	}

	public final GlyphEncoder getFontCache(String name)
	{
		GlyphEncoder[] temp = { null };
		fontCache.tryGetValue(name, temp);
		GlyphEncoder cache = temp[0];
		// On a miss by exact key, scans the fonts for one whose name StringHelper.matches accepts,
		// then reads that font's encoder by its own key.
		if (cache == null)
		{
			Iterator iterator = this.fonts.iterator();
			try
			{
				while (iterator.hasNext())
				{
					DictionaryEntry2 font = (DictionaryEntry2) iterator.next();
					if (StringHelper.matches(((TrueTypeFont) font.getValue()).getName(), name)
							&& ((Dictionary3) fontCache).tryGetValue(font.getKey(), temp))
					{
						cache = temp[0];
						return cache;
					}
					cache = temp[0];
				}
				return cache;
			}
			finally
			{
				// Disposes the iterator whatever path leaves the loop, including the early return
				// on a match.
				if (TypeHelper.isInstance(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		return cache;
	}

	public FontMap(FontFaceInfo owner)
	{
		this.owner = owner;
	}

	public FontMap(FontFaceInfo owner, TrueTypeFont font)
	{
		this.owner = owner;
		addFont(font);
	}

	public final void addFont(TrueTypeFont font)
	{
		// An existing encoder, possibly one installed by shareFont, is kept when a font of the
		// same name is added again; only the font entry is replaced.
		if (!fontCache.containsKey(font.getName()))
		{
			fontCache.set_Item(font.getName(), new GlyphEncoder(font));
		}
		fonts.set_Item(font.getName(), font);
	}

	public final TrueTypeFont findFont(Paint2 handle)
	{
		// The index is rebuilt on every call, so each lookup costs time in proportion to all glyph
		// codes of all encoders; the first entry in iteration order whose codes contain the handle
		// wins.
		Iterator<DictionaryEntry2<String, GenericList>> iterator = buildGlyphIndex().iterator();
		while (iterator.hasNext())
		{
			DictionaryEntry2<String, GenericList> entry = iterator.next();
			if (entry.getValue().containsItem(handle))
			{
				// The key always has a font entry, since encoder names are a subset of font names.
				return (TrueTypeFont) fonts.get_Item(entry.getKey());
			}
		}
		return null;
	}

	private Dictionary3 buildGlyphIndex()
	{
		Dictionary3 fontGlyphs = new Dictionary3();
		Iterator iterator = this.fontCache.iterator();
		while (iterator.hasNext())
		{
			DictionaryEntry2 font = (DictionaryEntry2) iterator.next();
			Dictionary3 glyphs = ((GlyphEncoder) font.getValue()).getGlyphCodes();
			// Maps each encoder name to a list of the keys of its glyph-code table, which findFont
			// then searches for the handle.
			fontGlyphs.set_Item(font.getKey(), new GenericList(glyphs.getKeys()));
		}
		return fontGlyphs;
	}

	/**
	 * Only a name already present here can be shared. The other map's encoder replaces this one;
	 * if the other map has none, nothing changes and false is returned.
	 */
	public final boolean shareFont(FontMap owner, String fontName)
	{
		if (!fonts.containsKey(fontName))
		{
			return false;
		}
		GlyphEncoder shared = owner.getFontCache(fontName);
		if (shared == null)
		{
			return false;
		}
		fontCache.set_Item(fontName, shared);
		return true;
	}
}
