/*
 * Chooses a font family for an integer kind by running one of three fallback chains, picked from
 * the current platform. Each chain tries its sources in turn and stops at the first non-null
 * family. The last step in every chain builds a Java logical font, and if that also fails the
 * result is null.
 */
package com.belvovio.viewer.internal.rendering.core.text.layout.fonts;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.ported.platform.system.base.genericfonts.FontFamilyResolver;
import com.belvovio.viewer.internal.ported.platform.system.base.genericfonts.GenericFamilyHelper;
import com.belvovio.viewer.internal.ported.platform.system.base.genericfonts.WindowsFamilyResolver;

public class FontSelector {
	public static FontFamily2 selectFont(int type) {
		FontFamily2 value = null;
		// When the flag is set, the default chain is used whatever the platform id is.
		if (Platform.platformFlag) {
			value = selectFontFromDefaults(type);
		} else if (Platform.getPlatform().getPlatformId() == 4) {
			value = selectFontFromAlternates(type);
		} else if ((Platform.getPlatform().getPlatformId() == 6) || (Platform.getPlatform().getPlatformId() == 7)) {
			value = selectFontFromFallbacks(type);
		} else {
			value = selectFontFromDefaults(type);
		}
		return value;
	}

	/**
	 * Order: Windows generic resolver, cached name lookup, FontFamilyResolver, then built-in
	 * logical fonts.
	 */
	private static FontFamily2 selectFontFromDefaults(int type) {
		FontFamily2 value = null;
		value = WindowsFamilyResolver.genericFamily(type);
		if ((value == null)) {
			// Try the cached lookup of common family names
			value = FontFamilyLookup.getCachedFont(type);
		}

		if (value == null) {
			value = FontFamilyResolver.getFamily(type);
		}

		if (value == null) {
			// Fall back to Java's logical font names
			value = getBuiltinFont(type);
		}
		return value;
	}

	/**
	 * Same as the default chain without its first, generic-resolver step.
	 */
	private static FontFamily2 selectFontFromFallbacks(int type) {
		FontFamily2 value = null;
		value = FontFamilyLookup.getCachedFont(type);
		if (value == null) {
			value = FontFamilyResolver.getFamily(type);
		}
		if (value == null) {
			value = getBuiltinFont(type);
		}

		return value;
	}

	private static FontFamily2 selectFontFromAlternates(int type) {
		FontFamily2 value = null;
		value = GenericFamilyHelper.genericFamily(type);
		if (value == null) {
			value = FontFamilyLookup.getCachedFont(type);
		}
		if (value == null) {
			value = FontFamilyResolver.getFamily(type);
		}
		if (value == null) {
			value = getBuiltinFont(type);
		}

		return value;
	}

	/**
	 * Maps the kind the same way FontFamilyLookup does: 0 to Serif, 1 to SansSerif, anything else
	 * to Monospaced.
	 */
	private static FontFamily2 getBuiltinFont(int type) {
		String name = null;
		switch (type) {
		case 0:
			name = "Serif";
			break;
		case 1:
			name = "SansSerif";
			break;
		default:
			name = "Monospaced";
			break;
		}

		return FontUtils.tryCreateFont(name);
	}
}
