/*
 * Resolves a font family name to a set of java.awt fonts through a FontProvider's catalog, and
 * answers metric and glyph questions per style. The constructor runs init, which follows aliases
 * until the catalog returns fonts, then records the family name reported by the first font. Metric
 * queries first ask the catalog for a FontFace for the style. When no face exists, they fall back
 * to java.awt FontMetrics, which are cached per style. getDefault hands out shallow clones, so
 * copies share the caches and font array of the cached instance.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.compat.runtime.system.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontAliases;
import com.belvovio.viewer.internal.compat.runtime.system.lib.fontlookup.FontConfig;
import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontSelector;
import com.belvovio.viewer.internal.font.table.FontFace;
import com.belvovio.viewer.internal.compat.runtime.system.lib.fonts.FontFamilyInfo;
import com.belvovio.viewer.internal.compat.runtime.system.lib.geometry.FontUtils;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.compat.runtime.system.lib.text.DefaultFontProvider;
import com.belvovio.viewer.internal.compat.runtime.system.lib.text.FontProvider;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public final class FontFamily2 implements Cloneable {
    /**
     * Second candidate, after FontConfig's fallback provider, when the constructor is given no
     * provider.
     */
    private static final FontProvider defaultProvider = new DefaultFontProvider();
    /**
     * Used only to obtain FontMetrics for derived fonts in getFontMetrics.
     */
    private static final Container metricsContainer = new Container();

    private static FontFamily2 family2 = FontSelector.selectFont(2);
    private static FontFamily2 family1 = FontSelector.selectFont(1);
    private static FontFamily2 family0 = FontSelector.selectFont(0);

    /**
     * Both caches are keyed by the raw style value, so styles that pick the same font (for example
     * 1 and 5) still get separate entries.
     */
    private Map<Integer, FontMetrics> metricsCache = new HashMap<Integer, FontMetrics>();
    private Map<Integer, FontFace> faceCache = new HashMap<Integer, FontFace>();
    private FontProvider provider;
    private String name;
    private Font[] fonts;
    /**
     * True when the resolved name is one of Java's logical font families (sansserif, serif,
     * monospaced, dialog, dialoginput); hasGlyph then relies on hasFont alone.
     */
    private boolean genericFamily;

    public FontFamily2(String familyName) {
        this(familyName, null);
    }

    public FontFamily2(String familyName, FontProvider fontProvider) {
        this.init(familyName, fontProvider);
    }

    /**
     * Reselects the family if the static slot is null. It then returns a shallow copy, so callers
     * receive a separate object that still shares the internal maps and array.
     */
    public static FontFamily2 getDefault() {
        if (family1 == null)
            family1 = FontSelector.selectFont(1);
        return (FontFamily2) family1.copy();
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof FontFamily2))
            return false;
        return StringHelper.compareStrings(this.getName(), ((FontFamily2) obj).getName(), true) == 0;
    }

    @Override
    public int hashCode() {
        // Depends only on the name, as equals does; lowercasing gives names that differ only in
        // case the same hash.
        return this.getName().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return StringHelper.format("[{0}: Name={1}]", new Object[]{getClass().getName(), this.getName()});
    }

    /**
     * Requires a non-null name. A null provider is replaced by FontConfig's fallback provider or,
     * failing that, the static default provider.
     */
    private void init(String familyName, FontProvider fontProvider) {
        String alias;
        if (familyName == null)
            throw new ArgumentNullException3("name");
        if (fontProvider == null)
            this.provider = TypeHelper.firstNonNull(FontConfig.getFallbackProvider(), defaultProvider);
        else
            this.provider = fontProvider;

        // Follow family aliases until fonts are found or the alias no longer changes.
        do {
            fonts = this.provider.getCatalog().findFonts(familyName);
            if (fonts != null)
                break;

            // Example: if the catalog has no fonts for a name but has fonts for its alias, the
            // next pass searches under the alias. An alias equal to the current name stops the
            // loop with fonts still null.
            alias = FontAliases.resolveAlias(familyName);
            if (familyName.equals(alias))
                break;
            familyName = alias;
        } while (true);

        // The message reports the last name tried, which after alias steps may differ from the
        // name passed to the constructor.
        if (fonts == null)
            throw new ArgumentException2(StringHelper.format("FontFamily '{0}' not found", new Object[]{familyName}), familyName);

        // A found array whose first slot is empty is rejected, because slot 0 is the fallback for
        // getFont and the source of the family name.
        if (fonts[0] == null) {
            throw new ArgumentException2(StringHelper.format("FontFamily '{0}' not supported", new Object[]{familyName}), familyName);
        }

        // The stored name comes from the first font, so its spelling or case can differ from the
        // requested name or alias.
        this.name = fonts[0].getFamily();
        alias = this.name.toLowerCase();
        this.genericFamily = "sansserif".equals(alias) || "serif".equals(alias) || "monospaced".equals(alias) || "dialog".equals(alias) || "dialoginput".equals(alias);
    }

    /**
     * Builds the metrics once per style. The style's font gets the style attributes from FontUtils
     * and a size of twice getAscent; for example, the default ascent of 2048 gives size 4096. The
     * private fallback methods then halve values read from these metrics.
     */
    private FontMetrics getFontMetrics(int style) {
        FontMetrics metrics = metricsCache.get(style);
        if (metrics == null) {
            Font font = this.getFont(style);
            Map attrs = FontUtils.applyStyle(font.getAttributes(), style, true);
            attrs.put(TextAttribute.SIZE, (float) (this.getAscent(style) << 1));
            font = font.deriveFont(attrs);
            metrics = metricsContainer.getFontMetrics(font);
            metricsCache.put(style, metrics);
        }

        return metrics;
    }

    /**
     * Caches the catalog result per style. A stored null reads the same as a missing entry, so a
     * style without a face repeats the lookup on every call.
     */
    public FontFace getFontFace(int style) {
        FontFace face = faceCache.get(style);
        if (face == null) {
            face = this.provider.getCatalog().lookupFace(this.getName(), style);
            faceCache.put(style, face);
        }

        return face;
    }

    private FontFamilyInfo getFamilyInfo() {
        return provider.getCatalog().lookupFamily(this.getName());
    }

    public int getDescent(int style) {
        FontFace face = this.getFontFace(style);
        return face == null ? this.getAscentFallback(style) : face.getDescent();
    }

    public int getLineGap(int style) {
        FontFace face = this.getFontFace(style);
        return face == null ? this.getDescentFallback(style) : face.getLineGap();
    }

    private int getDescentFallback(int style) {
        return this.getFontMetrics(style).getDescent() >> 1;
    }

    /**
     * Returns the face's ascent when the catalog has a face for the style, otherwise the fixed
     * default below; getFontMetrics uses this value to size its derived font.
     */
    public int getAscent(int style) {
        FontFace face = this.getFontFace(style);
        return face == null ? this.getDefaultAscent(style) : face.getAscent();
    }

    private int getDefaultAscent(int style) {
        return 2048;
    }

    public int getUnderlinePosition(int style) {
        FontFace face = this.getFontFace(style);
        return face == null ? this.getHeightFallback(style) : face.getUnderlinePosition();
    }

    private int getHeightFallback(int style) {
        return this.getFontMetrics(style).getHeight() >> 1;
    }

    /**
     * Logical families answer from the font array alone. Otherwise, a face for the style means
     * true. With no face, a missing family entry or one with zero faces falls back to hasFont, a
     * family mask of 0 gives true, and any other mask gives false.
     */
    public boolean hasGlyph(int style) {
        if (this.genericFamily) {
            return this.hasFont(style);
        }

        FontFace face = this.getFontFace(style);
        boolean hasGlyph = (face != null);
        if (!hasGlyph) {
            FontFamilyInfo familyInfo = this.getFamilyInfo();
            if (familyInfo == null || familyInfo.getFaceCount() == 0) {
                return this.hasFont(style);
            }

            if (familyInfo.getMask() == 0) {
                return true;
            }
        }

        return hasGlyph;
    }

    public boolean hasFont(int style) {
        return this.getFont(style) != null;
    }

    /**
     * With FontStyle values, bit 1 is Bold and bit 2 is Italic, so Underline (4) and Strikeout (8)
     * do not change the slot; style 5, Bold plus Underline, reads slot 1.
     */
    Font getFont(int style) {
        // Only the two low style bits select a font variant.
        Font font = fonts[style & 0x000000003];

        // An empty variant slot falls back to slot 0, which init has checked is non-null, so this
        // method does not return null.
        if (font == null)
            font = fonts[0];

        return font;
    }

    /**
     * Object.clone is shallow, so the copy shares the fonts array, the provider and both cache
     * maps with the original. Because the class implements Cloneable, the catch path is not
     * reached.
     */
    protected Object copy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Halves the AWT ascent measured at the doubled size that getFontMetrics applies.
     */
    public int getAscentFallback(int style) {
        return this.getFontMetrics(style).getAscent() >> 1;
    }
}
