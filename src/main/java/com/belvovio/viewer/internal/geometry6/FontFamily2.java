package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.core.common.runtime.system.fonts.DefaultFontCollection;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.NativeFontResource;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.core.shared.dotnet.system.graphics.GlyphOutlineProvider;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontEntry;
import com.belvovio.viewer.internal.core.shared.dotnet.system.metrics.FontFamily;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Encapsulates a set of fonts that make up a unique typeface family. A font
 * family is a group of fonts with the same typeface but with different weights
 * and styles.
 */

public final class FontFamily2 implements Cloneable {

	public void onDispose() {
		return;
	}

	/**
	 * The three generic families are resolved once at class load, by indices 2, 1 and 0.
	 */
	private static final FontFamily2 genericFamilyOne;
	private static final FontFamily2 genericFamilyTwo;
	private static final FontFamily2 genericFamilyThree;
	private static final DefaultFontCollection familyRegistry = new DefaultFontCollection();
	private static final Container metricsContainer = new Container();

	static {
		genericFamilyOne = com.belvovio.viewer.internal.font.fallback.GenericFontResolver
				.resolveGenericFamily(2);
		genericFamilyTwo = com.belvovio.viewer.internal.font.fallback.GenericFontResolver
				.resolveGenericFamily(1);
		genericFamilyThree = com.belvovio.viewer.internal.font.fallback.GenericFontResolver
				.resolveGenericFamily(0);
	}

	private NativeFontResource fontProvider;

	private String familyName;

	/**
	 * Keyed by the full style value, so bold and bold-underline are cached separately even though
	 * getFont uses only the low two bits. Plain HashMaps, with no synchronization.
	 */
	private final Map<Integer, FontMetrics> metricsCache = new HashMap<Integer, FontMetrics>();
	private final Map<Integer, FontEntry> glyphCache = new HashMap<Integer, FontEntry>();
	private Font[] fonts;
	private boolean isGeneric;

	/**
	 * Initializes a new instance of the {@code FontFamily2} class with the
	 * specified name.
	 * 
	 * @param name
	 *            The name of the new {@code FontFamily2}.
	 */
	public FontFamily2(String name) {
		this(name, null);
	}

	/**
	 * Initializes a new instance of the {@code FontFamily2} class with the
	 * specified name.
	 * 
	 * @param name
	 *            The name of the new {@code FontFamily2}.
	 * @param fontProvider
	 *            The font source to look the family up in; null selects the
	 *            default source.
	 */
	public FontFamily2(String name, NativeFontResource fontProvider) {
		this.load(name, fontProvider);
	}

	/**
	 * Gets the font families known to the default collection.
	 * 
	 * @return an array of {@code FontFamily2}.
	 */
	public static FontFamily2[] getFamilies() {
		return familyRegistry.getFamilies();
	}

	/**
	 * Returns a copy of the second generic family.
	 * 
	 * @return the copied family.
	 */
	public static FontFamily2 getGenericFamilyTwo() {
		// The clone is shallow: the copy shares the fonts array, the provider and both cache maps
		// with the source.
		return (FontFamily2) ((FontFamily2) genericFamilyTwo).cloneFamily();
	}

	/**
	 * Gets the name of this family.
	 * 
	 * @return the family name.
	 */
	public String getFamilyName() {
		return this.familyName;
	}

	/**
	 * Gets the name of this {@code FontFamily2} in the specified language.
	 * 
	 * @param language
	 *            The language in which to return the font family name.
	 * @return the localized family name, or the plain family name if the
	 *         lookup fails.
	 */
	public String getLocalizedName(int language) {
		try {
			Binder l = new Binder(
					language);
			Locale locale = Binder
					.toLocale(l);

			// fonts[0] is the regular face. Any failure, including an unknown language, falls back
			// to the plain family name.
			return this.fonts[0].getFamily(locale);
		} catch (Exception e) {
			return this.getFamilyName();
		}
	}

	/**
	 * Converts this family to a human-readable string.
	 * 
	 * @return String representation of this family.
	 */
	@Override
	public String toString() {
		return Strings.format("[{0}: Name={1}]", new Object[] {getClass().getName(),
				getFamilyName()});
	}

	/**
	 * Tests whether the specified object is a {@code FontFamily2} with the
	 * same name, ignoring case.
	 * 
	 * @param obj
	 *            The object to test.
	 * @return true if obj is a {@code FontFamily2} with the same name;
	 *         otherwise, false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof FontFamily2))
			return false;
		// Names compare case-insensitively; hashCode lower-cases the name so equal families hash
		// alike.
		return Strings.compare(this.getFamilyName(),
				((FontFamily2) obj).getFamilyName(), true) == 0;
	}

	/**
	 * Hash of the lower-cased family name.
	 */
	@Override
	public int hashCode() {
		return this.getFamilyName().toLowerCase().hashCode();
	}

	private void load(String familyName, NativeFontResource fontProvider) {
		if (familyName == null) {
			throw new ArgumentNullException2("name");
		}

		// A null provider selects the default font source, resolved against the shared registry.
		if (fontProvider == null) {
			this.fontProvider = TypeHelper.resolve(
					FontFallback.getFontSource(),
					FontFamily2.familyRegistry);
		} else {
			this.fontProvider = fontProvider;
		}

		// try substitute names until fonts are found or no other name exists
		while (true) {
			Font[] fonts = this.fontProvider.getHandle().findFonts(familyName);
			if (fonts != null) {
				this.fonts = fonts;
				break;
			}
			String newFamilyName = com.belvovio.viewer.internal.font.fallback.FontSubstitutions
					.substituteFontName(familyName);
			if (familyName.equals(newFamilyName)) {
				break;
			}
			familyName = newFamilyName;
		}

		if (this.fonts == null) {
			throw new ArgumentException2(Strings.format(
					"FontFamily '{0}' not found", new Object[] {familyName}), familyName);
		}

		// fonts[0] must exist because getFont falls back to it for any missing style.
		if (this.fonts[0] == null) {
			throw new ArgumentException2(Strings.format(
					"FontFamily '{0}' not supported", new Object[] {familyName}), familyName);
		}

		// init
		this.familyName = this.fonts[0].getFamily();
		String familyEntryName = this.familyName.toLowerCase();
		// Java logical font names mark the family as generic; hasGlyph then checks only the AWT
		// fonts.
		this.isGeneric = "sansserif".equals(familyEntryName)
				|| "serif".equals(familyEntryName)
				|| "monospaced".equals(familyEntryName)
				|| "dialog".equals(familyEntryName)
				|| "dialoginput".equals(familyEntryName);
	}

	private FontMetrics getMetrics(int style) {
		FontMetrics m = this.metricsCache.get(style);
		if (null == m) {
			Font f = this.getFont(style);
			Map<TextAttribute, Object> attrs = GlyphOutlineProvider.applyStyle(
					f.getAttributes(), style, true);
			// Metrics are taken at twice the units per em, and callers halve them with >> 1. For
			// example, 2048 units measures at size 4096, and an AWT ascent of 3800 becomes 1900.
			attrs.put(TextAttribute.SIZE, (float) (this.getUnitsPerEm(style) << 1));
			// The shared Container serves only as a source of FontMetrics.
			m = metricsContainer.getFontMetrics(f.deriveFont(attrs));
			this.metricsCache.put(style, m);
		}
		return m;
	}

	public FontEntry getGlyphs(int style) {
		FontEntry e = this.glyphCache.get(style);
		// A null lookup result is stored, but get cannot tell it from an absent key, so the lookup
		// repeats.
		if (e == null) {
			e = this.fontProvider.getHandle().findEntry(
					this.getFamilyName(), style);
			this.glyphCache.put(style, e);
		}
		return e;
	}

	private FontFamily getFontInfo() {
		return this.fontProvider.getHandle().findFamily(this.getFamilyName());
	}

	/**
	 * Cell ascent from the glyph data, or the AWT ascent if there is none.
	 * 
	 * @param style
	 *            style flags.
	 * @return the ascent.
	 */
	public int getCapHeight(int style) {
		FontEntry entry = this.getGlyphs(style);
		return null == entry ? this.getAscent5(style) : entry.getCellAscent();
	}

	/**
	 * Ascent taken from AWT font metrics, halved.
	 * 
	 * @param style
	 *            style flags.
	 * @return the ascent.
	 */
	public int getAscent5(int style) {
		return this.getMetrics(style).getAscent() >> 1;
	}

	/**
	 * Cell descent from the glyph data, or the AWT descent if there is none.
	 * 
	 * @param style
	 *            style flags.
	 * @return the descent.
	 */
	public int getDescent4(int style) {
		FontEntry entry = this.getGlyphs(style);
		return null == entry ? this.getDescentMetric(style) : entry.getCellDescent();
	}

	private int getDescentMetric(int style) {
		return this.getMetrics(style).getDescent() >> 1;
	}

	public int getUnitsPerEm(int style) {
		FontEntry entry = this.getGlyphs(style);
		return null == entry ? this.getUnitsFallback(style) : entry.getEmHeight();
	}

	private int getUnitsFallback(int style) {
		// Fixed em height used when there is no glyph data.
		return 2048;
	}

	public int getLineHeight(int style) {
		FontEntry entry = this.getGlyphs(style);
		return null == entry ? this.getHeightMetric(style) : entry.getLineSpacing();
	}

	private int getHeightMetric(int style) {
		return this.getMetrics(style).getHeight() >> 1;
	}

	/**
	 * Checks whether glyph data or a font is available for the style.
	 * 
	 * @param style
	 *            style flags.
	 * @return true if available.
	 */
	public boolean hasGlyph(int style) {
		if (this.isGeneric)
			return hasFont(style);

		FontEntry fontEntry = this.getGlyphs(style);
		boolean result = fontEntry != null;

		if (!result) {
			FontFamily fontFamily = this.getFontInfo();

			// With no glyph entry, a family with glyphs counts only when its flags are 0. A
			// missing family or a glyph count of 0 falls back to hasFont.
			if (fontFamily != null && fontFamily.getGlyphCount() != 0) {
				if (fontFamily.getFlags() == 0) {
					result = true;
				}
			} else {
				return hasFont(style);
			}
		}

		return result;
	}

	/**
	 * Checks is supported specified style
	 * 
	 * @param style
	 *            style flags.
	 * @return true if a font exists for the style.
	 */
	public boolean hasFont(int style) {
		return getFont(style) != null;
	}

	Font getFont(int style) {
		// style & 3 selects regular, bold, italic or bold-italic, so the array needs four slots.
		// Underline and strikeout are ignored, and a missing face falls back to regular.
		Font f = this.fonts[style & 3];
		if (f == null) {
			f = this.fonts[0];
		}
		return f;
	}

	protected Object cloneFamily() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
