/*
 * Keeps one process-wide map from font name to family, filled once from FontCatalog when the class
 * initializes, and answers lookups against it; FontResolver's fallback chain reads it through
 * getFont and getAnyFont.
 */
package com.belvovio.viewer.internal.fonts4;

import com.belvovio.viewer.internal.c.a.n.internal.fontcatalog.FontCatalog;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;

import java.util.HashMap;
import java.util.Map;

/**
 * Font registry
 */
public class FontRegistry {
	private static final Map<String, FontFamily2> fontsByName = new HashMap<>();

	static {
		for (FontFamily2 font : new FontCatalog().loadFonts()) {
			// A later family with the same name replaces the earlier one.
			fontsByName.put(font.getName(), font);
		}
	}

	public static boolean isRegistered(String fontName) {
		boolean valid = ImageReader2.isValid(fontName);
		return valid && fontsByName.containsKey(fontName);
	}

	public static FontFamily2 getFont(String name) {
		return name == null || !fontsByName.containsKey(name) ? null : fontsByName.get(name);
	}

	public static FontFamily2 getAnyFont() {
		// Returns whichever family the map's iteration yields first, or null when the catalog
		// loaded nothing.
		for (FontFamily2 font : fontsByName.values()) {
			return font;
		}

		return null;
	}
}
