/*
 * Keeps a static map from a family name to the list of fonts registered under it, with lookup by
 * key or by each font's own family name, and a helper that removes a subset tag from font names.
 * The map is shared by every caller and lives until clear empties it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Stores information about registered font names.
 */
public class FontNameRegistry {
	/** All known fonts and their names. */
	private static Dictionary3<String, GenericList<FontFaceInfo>> FONTS_BY_NAME = new Dictionary3<String, GenericList<FontFaceInfo>>();

	/**
	 * This static function registers font name with the engine.
	 * 
	 * @param family                the font family
	 * @param font                  the font
	 */
	public static void register(String family, FontFaceInfo font) {
		// A new family gets a one-item list. For a known family the loop finds its entry and
		// appends the font once, as soon as it meets a listed font that is a different instance;
		// if every listed font is this same instance, nothing is appended.
		if (FONTS_BY_NAME.containsKey(family)) {
			for (Iterator<DictionaryEntry2<String, GenericList<FontFaceInfo>>> iterator = FONTS_BY_NAME.iterator(); iterator
					.hasNext();) {
				DictionaryEntry2<String, GenericList<FontFaceInfo>> item = iterator.next();
				if (StringHelper.areEqual(item.getKey(), family)) {
					for (Iterator<FontFaceInfo> iterator2 = item.getValue().iterator(); iterator2.hasNext();) {
						FontFaceInfo existingFont = iterator2.next();
						if (existingFont != font) {
							item.getValue().addItem(font);
							// Breaking right after the append also stops the loop from iterating
							// further over the list it just changed.
							break;
						}
					}
				}
			}
		} else {
			GenericList<FontFaceInfo> list = new GenericList<FontFaceInfo>();
			list.addItem(font);
			FONTS_BY_NAME.addItem(family, list);
		}
	}

	public static FontFaceInfo find(String name) {
		Iterator<DictionaryEntry2<String, GenericList<FontFaceInfo>>> iterator = FONTS_BY_NAME.iterator();
		try {
			while (iterator.hasNext()) {
				DictionaryEntry2<String, GenericList<FontFaceInfo>> item = iterator.next();

				// A null or empty name returns the first font of the first entry the map yields;
				// with an empty map the loop never runs and null is returned.
				if (StringHelper.isNullOrEmpty(name)) {
					return FONTS_BY_NAME.get_Item(item.getKey()).get_Item(0);
				}

				// Each entry is checked by key before its fonts' family names. Example:
				// find("Arial") returns a font whose family is Arial from an earlier-visited entry
				// before it reaches the entry keyed Arial.
				if (StringHelper.areEqual(item.getKey(), name)) {
					return FONTS_BY_NAME.get_Item(name).get_Item(0);
				}

				Iterator<FontFaceInfo> iterator2 = item.getValue().iterator();
				try {
					while (iterator2.hasNext()) {
						FontFaceInfo f = iterator2.next();
						if (StringHelper.areEqual(f.getFontFamily(), name)) {
							return f;
						}
					}
				} finally {
					if (TypeHelper.isInstance(iterator2, Disposable.class)) {
						((Disposable) iterator2).dispose();
					}
				}
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return null;
	}

	/**
	 * This static function strips the subset prefix (six uppercase letters
	 * followed by '-') from the font name.
	 * 
	 * @param name
	 *                the font name
	 * @param s
	 *                receives the stripped name in its first element
	 */
	public static void stripSubsetPrefix(String name, String[] s) {
		s[0] = name;
		// Requiring more than six characters keeps charAt(6) in range. Example: ABCDEF-Arial has
		// six uppercase letters and a hyphen at index 6, so s[0] becomes Arial, the five
		// characters after it; Abcdef-Arial stops at index 1 and keeps the full name.
		if (name.length() > 6) {
			int i = 0;
			while (i <= 6) {
				if (i == 6 && name.charAt(i) == '-') {
					s[0] = StringHelper.substring(name, i + 1, name.length() - i - 1);
					break;
				}

				if (!Char.isUpper(name.charAt(i))) {
					break;
				}

				i++;
			}
		}
	}

	/**
	 * Clears this instance.
	 */
	public static void clear() {
		FONTS_BY_NAME.clear();
	}
}
