package com.belvovio.viewer.internal.fonts4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.PortableFont;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Font resolver
 */
public class FontResolver {
	/**
	 * Creates font, falling back to a style the family has
	 *
	 * @param family font family
	 * @param emSize font size
	 * @param style  style
	 * @return font definition
	 */
	public static PortableFont createFont(FontFamily2 family, float emSize, int style) {
		// The requested style is tried first; only a library exception leads to the fallback, so
		// any other exception reaches the caller.
		try {
			return new PortableFont(family, emSize, style, 3);
		} catch (com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception ex) {
			// For example, asking for style 1 when the family lacks it but has style 3 builds the
			// font with style 3.
			int fontStyle = findAvailableStyle(family, style);
			return new PortableFont(family, emSize, fontStyle, 3);
		}
	}

	/**
	 * Creates font, falling back to another installed family
	 *
	 * @param baseName  font family name
	 * @param emSize    font size
	 * @param fontStyle style
	 * @return font definition
	 */
	public static PortableFont createFontByName(String baseName, float emSize, int fontStyle) {
		// Looks the name up directly first; the registry is used only when the library cannot
		// build the font from the name.
		try {
			return new PortableFont(baseName, emSize, fontStyle, 3);
		} catch (com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception ex) {
			// The fallback family may not have the requested style, so createFont can still change
			// the style.
			FontFamily2 ff = findFont(baseName);
			return createFont(ff, emSize, fontStyle);
		}
	}

	/**
	 * Order: the exact name, then "Times New Roman", then any registered family. It throws only
	 * when the registry is empty.
	 */
	private static FontFamily2 findFont(String name) {
		FontFamily2 ff = FontRegistry.getFont(name);
		if (ff == null) {
			ff = FontRegistry.getFont("Times New Roman");
		}
		if (ff == null) {
			ff = FontRegistry.getAnyFont();
		}
		if (ff == null) {
			throw new InvalidOperationException("No fonts are installed on the system.");
		}
		return ff;
	}

	/**
	 * Returns the requested style when the family has it. Otherwise styles 1 and 2 try 3 first,
	 * and 3 tries 2 then 1. The general order is then 0, 1, 2, 3. It throws when the family
	 * reports none of these.
	 */
	private static int findAvailableStyle(FontFamily2 family, int style) {
		if (family.hasStyle(style)) {
			return style;
		}

		switch (style) {
			case 1:
			case 2:
				if (family.hasStyle(3)) {
					return 3;
				}

				break;

			case 3:
				if (family.hasStyle(2)) {
					return 2;
				}
				if (family.hasStyle(1)) {
					return 1;
				}

				break;

		}
		if (family.hasStyle(0)) {
			return 0;
		}

		if (family.hasStyle(1)) {
			return 1;
		}

		if (family.hasStyle(2)) {
			return 2;
		}

		if (family.hasStyle(3)) {
			return 3;
		}

		throw new InvalidOperationException("No fonts of this family are available.");
	}
}
