/*
 * Maps a font index to a FontFamily2 by trying sources in a platform-dependent order, ending with
 * one of the logical Java families. On Windows, and on platforms whose detected id is not 4, 6 or
 * 7, generic family fonts come first, then BasicAllocator substitutes, then FontFamilyLoader. Id 4
 * starts with LinuxGenericFamilyHelper instead of the generic fonts, and ids 6 and 7 skip the
 * generic step. At each level the first non-null result wins.
 */
package com.belvovio.viewer.internal.fonts.fallback;

import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.c.a.s.c.families.FontFamilyLoader;
import com.belvovio.viewer.internal.c.a.s.c.families.GenericFamilyFonts;
import com.belvovio.viewer.internal.c.a.s.c.families.LinuxGenericFamilyHelper;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

public class FontResolver
{
	// Picks the lookup order by platform id
	public static FontFamily2 resolveFont(int index)
	{
		FontFamily2 result = null;
		// The Windows check runs first, so the platform id is never consulted on Windows.
		if (SystemFolders.isWindows)
		{
			result = resolveStandard(index);
		}
		else
		{
			// detectPlatform() is called again for each comparison in this chain rather than once;
			// each call's id is compared on its own.
			if (SystemFolders.detectPlatform().getId() == 4)
			{
				result = resolveLegacy(index);
			}
			else if (SystemFolders.detectPlatform().getId() == 6 || SystemFolders.detectPlatform().getId() == 7)
			{
				result = resolveAlternate(index);
			}
			else
			{
				result = resolveStandard(index);
			}

		}


		return result;
	}


	/**
	 * An index reaches resolveBuiltin only when all three sources return null.
	 */
	private static FontFamily2 resolveStandard(int index)
	{
		FontFamily2 fontFamily = null;

		fontFamily = GenericFamilyFonts.getFontByIndex(index);


		if (fontFamily == null)
		{
			fontFamily = BasicAllocator.getSubstituteFamily(index);
		}

		if (fontFamily == null)
		{
			fontFamily = FontFamilyLoader.getFamily(index);
		}

		if (fontFamily == null)
		{
			return resolveBuiltin(index);
		}

		return fontFamily;
	}


	private static FontFamily2 resolveAlternate(int index)
	{

		FontFamily2 fontFamily = null;
		fontFamily = BasicAllocator.getSubstituteFamily(index);

		if (fontFamily == null)
		{
			fontFamily = FontFamilyLoader.getFamily(index);
		}

		if (fontFamily == null)
		{
			return resolveBuiltin(index);
		}

		return fontFamily;
	}

	private static FontFamily2 resolveLegacy(int index)
	{
		FontFamily2 fontFamily = null;
		// A null from the helper leaves fontFamily null, so the chain continues with the same two
		// sources as the other orders.
		FontFamily2 fontFamilyLocal = LinuxGenericFamilyHelper.getGenericFamily(index);

		if (fontFamilyLocal != null)
		{
			fontFamily = fontFamilyLocal;
		}

		if (fontFamily == null)
		{
			fontFamily = BasicAllocator.getSubstituteFamily(index);
		}

		if (fontFamily == null)
		{
			fontFamily = FontFamilyLoader.getFamily(index);
		}

		if (fontFamily == null)
		{
			return resolveBuiltin(index);
		}

		return fontFamily;
	}

	// Falls back to the logical Java font families
	private static FontFamily2 resolveBuiltin(int index)
	{
		String familyName = null;
		// Index 0 gives Serif and 1 gives SansSerif. Any other value, including negatives, gives
		// Monospaced; for example, index 5 resolves to Monospaced.
		switch (index)
		{
			case 0:
				familyName = "Serif";
				break;
			case 1:
				familyName = "SansSerif";
				break;
			default:
				familyName = "Monospaced";
		}

		return CellType.createFamily(familyName);
	}

}
