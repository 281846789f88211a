/*
 * Resolves font requests by family name and style against descriptors read from the font sources
 * given to the constructor. Descriptors from every source are merged into one collection keyed by
 * descriptor value. A lookup builds a FontFace on first use from every descriptor whose name
 * shares more than two leading characters with the requested family and whose font matches it,
 * then caches that face under the requested name. openFont falls back to a fixed alias table or,
 * when asked, to the name FontFamily2 reports. getFontAt uses the default family, and getFont uses
 * the first entry that yields a font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontDictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontEntryCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 Font substitution provider.
 */
public class FontSubstitutor extends FontProviderBase
{
	/**
	 * Guards the second cache check and the store, so concurrent misses for one family build its
	 * face only once.
	 */
	private final Object lock = new Object();
	/**
	 * Holds the descriptors of all loaded sources, keyed by descriptor value; loadFace decides
	 * which of two descriptors with the same value stays.
	 */
	private final FontEntryCollection<Descriptor> entries = new FontEntryCollection<Descriptor>(false);
	private final Dictionary2<String, FontFace> familyCache = FontDictionaryFactory.create();
	public static final String defaultFamily = "Times New Roman";

	/**
	 Creates a new instance of <see cref="T:FontSubstitutor" />.

	 @param fontSources
	 The source list.
	 */
	public FontSubstitutor(FontSource2[] fontSources)
	{
		loadFaces(fontSources);
	}

	/**
	 * The position of a name in this list selects its replacement in openFont; a name not in the
	 * list takes the default branch.
	 */
	private static final NameIndex aliases = new NameIndex("Helvetica", "Khmer", "Lao", "Meiryo", "Segoe", "FrutigerForZKB");

	/**
	 Retrieves the font from the font store given the font family name and style.

	 @param familyName
	 The font family name.
	 @param style
	 The style.

	 @return Returns font associated with the parameters passed in or null if a font can not be found
	 */
	@Override
	public OpenTypeFont openFont(String familyName, int style, boolean anyHashCode)
	{

		// A direct hit wins, and aliases are tried only when the face for the requested name
		// yields no font.
		OpenTypeFont toRet = findFontInternal(familyName, style);
		if (toRet != null)
		{
			return toRet;
		}

		String alias = null;

		switch (aliases.indexOf(familyName))
		{
			case 0: // Helvetica
				alias = "Arial";
				break;
			case 1: // Khmer
				alias = "Khmer UI";
				break;
			case 2: // Lao
				alias = "Lao UI";
				break;
			case 3: // Meiryo
				alias = "Meiryo UI";
				break;
			case 4: // Segoe
				alias = "Segoe UI";
				break;
			case 5: // Frutiger
				alias = "Frutiger for ZKB Light";
				break;
			default:
				// An unlisted name is resolved through FontFamily2 only when anyHashCode is set;
				// tryGetFamily leaves null on ArgumentException2, and the method then returns
				// null.
				if (anyHashCode)
				{
					String[] resolved = { alias };
					tryGetFamily(familyName, resolved);
					alias = resolved[0];
				}
				break;
		}

		// An alias is tried once, and its result, null included, is returned without further
		// fallback.
		if (TextUtils.isNotEmpty(alias))
		{
			return findFontInternal(alias, style);
		}
		return null;
	}

	/**
	 Returns the default family font with the given style.

	 @param style
	 The style.

	 @return Font.
	 */
	@Override
	public OpenTypeFont getFontAt(int style)
	{
		return findFontInternal(defaultFamily, style);
	}

	/**
	 Returns any available font.

	 @return Font.
	 */
	@Override
	public OpenTypeFont getFont()
	{
		for (Descriptor entry : entries.getEntries())
		{
			// Each entry's name is asked for style 0 in collection order; the first non-null font
			// is returned, and an empty collection gives null.
			OpenTypeFont toRet = findFontInternal(entry.getName(), 0);
			if (toRet != null)
			{
				return toRet;
			}
		}
		return null;
	}

	/**
	 Gets the enumeration of font names.

	 @return IGenericList{String}. Font names.
	 */
	public IGenericList<String> getFontNames()
	{
		return entries == null ? null : entries.getNames();
	}

	/**
	 Clears the font store.
	 */
	public void clear()
	{
		if (entries == null)
		{
			return;
		}
		entries.clear();
	}

	@Override
	protected void loadFace(FontSource2 fontSource)
	{
		// A failure while reading one source drops only that source's remaining descriptors; those
		// already stored from it stay.
		try
		{
			Descriptor[] entries = readTables(fontSource);
			if (entries == null)
			{
				return;
			}
			for (Descriptor entry : entries)
			{
				Descriptor[] current = { null };
				this.entries.tryGetValue(entry.getValue(), current);

				// A descriptor replaces the stored one when none exists, when it is hidden, or
				// when its name differs, so a non-hidden duplicate with the same name keeps the
				// earlier entry.
				if (current[0] == null || entry.isHidden() || !entry.getName().equals(current[0].getName()))
				{
					this.entries.set_Item(entry.getValue(), entry);
				}
			}

		}
		catch (RuntimeException e)
		{
			// unreadable font sources are skipped
		}
	}

	private static boolean tryGetFamily(String familyName, String[] familyNameOut)
	{
		try
		{
			FontFamily2 family = new FontFamily2(familyName);
			familyNameOut[0] = family.getName();
			return true;
		}
		catch (ArgumentException2 ae)
		{
			familyNameOut[0] = null;
			return false;
		}
	}

	protected OpenTypeFont findFontInternal(String familyName, int style)
	{
		FontFace[] face = { null };
		// The first read takes no lock; on a miss the read is repeated inside the lock, because
		// another thread may have stored the face in the meantime.
		fontCache.tryGetValue(familyName, face);

		FontFace fontFace = face[0];
		if (fontFace != null)
		{
			return fontFace.findGlyph(style, false);
		}
		else
		{
			synchronized (lock)
			{
				fontCache.tryGetValue(familyName, face);
				FontFace newFace = face[0];
				if (newFace != null)
				{
					return newFace.findGlyph(style, false);
				}
				try
				{
					// If building throws ArgumentException2, nothing is cached and null is
					// returned, so the next call tries to build again.
					newFace = buildFamily(familyName);
					fontCache.set_Item(familyName, newFace);
				}
				catch (ArgumentException2 ae)
				{
					return null;
				}

				return newFace.findGlyph(style, false);
			}
		}
	}

	/**
	 * Counts leading characters that are equal ignoring case: "Arial" and "Arial Black" give 5,
	 * "Arial" and "Aptos" give 1, and null or empty input gives 0.
	 */
	private static int commonPrefixLength(String fileName, String alias)
	{
		if (StringHelper.isNullOrEmpty(fileName) || StringHelper.isNullOrEmpty(alias))
		{
			return 0;
		}
		if (ObjectHelper.equals(fileName, alias))
		{
			return fileName.length();
		}
		int i;
		for (i = 0; i < MathHelper.min(fileName.length(), alias.length()); i++)
		{
			if (Char.toLowerInvariant(fileName.charAt(i)) != Char.toLowerInvariant(alias.charAt(i)))
			{
				break;
			}
		}
		return i;
	}

	private synchronized FontFace buildFamily(String fontFamily)
	{
		FontFace newFace = new FontFace(fontFamily);
		for (Descriptor entry : entries.getEntries())
		{
			// An entry sharing two or fewer leading characters is skipped without being read, so a
			// family name such as "Ar" matches nothing here.
			if (commonPrefixLength(fontFamily, entry.getName()) <= 2)
			{
				continue;
			}
			new CmapWriter();
			OpenTypeFont font = readFont(entry.getKind(), entry.getValue());
			if (font.matchesAlias(fontFamily))
			{
				newFace.addGlyph(font);
			}
		}
		// A face with no fonts is still returned and cached, so later lookups of that name skip
		// the scan.
		return newFace;
	}
}
