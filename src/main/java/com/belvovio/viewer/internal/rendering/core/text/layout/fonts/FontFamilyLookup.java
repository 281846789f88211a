/*
 * Finds and caches one font family per generic kind: serif for type 0, sans-serif for type 1 and
 * monospace for any other value. getCachedFont checks a static cache and, on a miss, calls
 * findFontFamily. That method walks a list of names in preference order and keeps the first family
 * that FontUtils.tryCreateFont can build.
 */
package com.belvovio.viewer.internal.rendering.core.text.layout.fonts;

import com.belvovio.viewer.internal.drawing10.FontFamily2;

import java.util.HashMap;

public class FontFamilyLookup {
	/**
	 * Keyed by the type integer; a null result is stored too, so a type with no usable family is
	 * searched only once.
	 */
	private static HashMap<Integer, FontFamily2> fontCache = new HashMap<Integer, FontFamily2>(3);

	private static String[] sansSerifFamilies = {
											"Helvetica",
											"Helv",
											"Arial",
											"MS Sans Serif",
											"Microsoft Sans Serif",
											"Pragmatica",
											"Swiss 721",
											"Nimbus Sans",
											"Nimbus Sans L",
											"CNN Sans",
											"FreeSans",
											"CG Triumvirate",
											"Liberation Sans",
											"Europa Grotesk",
											"Arial Narrow",
											"Arial Black"
										};

	// Default serif fonts in preference order
	private static String[] serifFamilies = {
												"Times New Roman",
												"Times",
												"Georgia",
												"Nimbus Roman",
												"Times Roman"
										};

	// Default monospaced fonts in preference order
	private static String[] monospaceFamilies = {
														"Courier New",
														"Courier",
														"Courier New Baltic",
														"Courier New CE",
														"Courier New Cyr",
														"Courier New Greek",
														"Courier New Tur",
														"Courier Final Draft",
														"Dark Courier",
														"Courier 10 Pitch BT",
														"Courier Prime",
														"Nimbus Mono L",
														"Nimbus Mono",
														"FreeMono",
														"Liberation Mono"
												};


	/**
	 * Convenience function for retrieving cached fonts.
	 */
	public static FontFamily2 getCachedFont(int type)
	{
		// Uses containsKey rather than a null check on get, so a cached null counts as a hit and
		// is returned without retrying.
		if (!fontCache.containsKey(type))
		{
			FontFamily2 f = findFontFamily(type);
			fontCache.put(type, f);
		}
		return fontCache.get(type);
	}


	private static FontFamily2 findFontFamily(int type)
	{
		// Only 0 and 1 are matched; 2, -1 or any other value falls through to the monospace list.
		switch (type)
		{
			case 0:
				for (String familyName : serifFamilies)
				{
					// tryCreateFont returns null when the FontFamily2 constructor throws, so names
					// that cannot be built are skipped.
					FontFamily2 f = FontUtils.tryCreateFont(familyName);
					if (f != null)
						return f;
				}
				break;
			case 1:
				for (String familyName : sansSerifFamilies)
				{
					FontFamily2 f = FontUtils.tryCreateFont(familyName);
					if (f != null)
						return f;
				}
				break;
			default:
				for (String familyName : monospaceFamilies)
				{
					FontFamily2 f = FontUtils.tryCreateFont(familyName);
					if (f != null)
						return f;
				}
				break;
		}
		// Reached only when no name in the chosen list could be created.
		return null;
	}
}
