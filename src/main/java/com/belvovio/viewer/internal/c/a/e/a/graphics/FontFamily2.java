/*
 * Resolves a family name through a font source into an array of AWT fonts indexed by bold/italic
 * bits, following aliases until fonts are found. Metric queries first ask the source for per-style
 * glyph metrics. When the source has none, they measure the AWT font at twice the units-per-em
 * size and halve the result. Both kinds of lookup are cached per style in instance maps, and
 * supportsStyle combines these sources with the source's cell-type data to decide whether a style
 * can be used. Three generic families are resolved once when the class loads, and getDefaultFamily
 * hands out shallow clones of one of them.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.common.platform.compat.drawing.fontinfo.CellType;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics2;
import com.belvovio.viewer.internal.fontfallback.FontAliases;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.fontfallback.GenericFontResolver;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.FontFactory;
import com.belvovio.viewer.internal.shared.platform.system.lib.fonts.DefaultNativeObject;
import com.belvovio.viewer.internal.shared.platform.system.lib.fonts.NativeObjectBase;
import com.belvovio.viewer.internal.common.platform.compat.drawing.types.TypeHelper;
import com.belvovio.viewer.internal.common.platform.compat.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.platform.compat.system.exceptions.ArgumentNullException2;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates a collection of fonts that all share the same base name but have different style characteristics.
 */
public final class FontFamily2 implements Cloneable {
    /**
     * Resolved once from GenericFontResolver indices 2, 1 and 0 when the class is loaded.
     */
    private static final FontFamily2 STANDARD_FAMILY;
    private static final FontFamily2 DEFAULT_FAMILY;
    private static final FontFamily2 FALLBACK_FAMILY;
    /**
     * Used by init as the fallback source, wrapped through TypeHelper.createNative, whenever the
     * constructor gets a null source.
     */
    private static final DefaultNativeObject defaultFontSource = new DefaultNativeObject();
    /**
     * Its only use is in getMetrics, to obtain FontMetrics for a derived Font without a visible
     * component.
     */
    private static final Container metricsContainer = new Container();
    private NativeObjectBase fontSource;
    private String familyName;
    /**
     * Both caches are plain HashMaps keyed by the full style int and have no locking.
     */
    private Map<Integer, FontMetrics> metricsCache = new HashMap<Integer, FontMetrics>();
    private Map<Integer, GlyphMetrics2> fontInfoCache = new HashMap<Integer, GlyphMetrics2>();
    /**
     * Indexed by style & 3. Init rejects a null entry 0, and getAwtFont uses entry 0 in place of
     * any other null entry.
     */
    private Font[] fonts;
    /**
     * When true, supportsStyle asks only the AWT fonts and skips the source's glyph metrics.
     */
    private boolean isLogicalFamily;

    static {
        STANDARD_FAMILY = GenericFontResolver.getGenericFont(2);
        DEFAULT_FAMILY = GenericFontResolver.getGenericFont(1);
        FALLBACK_FAMILY = GenericFontResolver.getGenericFont(0);
    }

    /**
     * Constructs a new instance of {@link FontFamily2} with the specified name
     *
     * @param name String - that represents the family name
     */
    public FontFamily2(String name) {
        this(name, null);
    }


    /**
     * Constructs a new instance of {@link FontFamily2} with the specified name and source.
     *
     * @param name   String - that represents the family name
     * @param source {@link NativeObjectBase} - that represents the font source.
     */
    public FontFamily2(String name, NativeObjectBase source) {
        this.init(name, source);
    }

    /**
     * Returns a copy of the default generic font family.
     */
    public static FontFamily2 getDefaultFamily() {
        // Object.clone is shallow, so each copy shares its fonts array and both caches with
        // DEFAULT_FAMILY.
        return (FontFamily2) DEFAULT_FAMILY.cloneInternal();
    }

    /**
     * Gets the family name of the current {@code FontFamily2}.
     */
    public String getFamilyName() {
        return this.familyName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (!(obj instanceof FontFamily2)) {
                return false;
            } else {
                FontFamily2 font = (FontFamily2) obj;
                return StringHelper.compareWithCase(this.getFamilyName(), font.getFamilyName(), true) == 0;
            }
        }
    }

    /**
     * Returns a hash code value for the {@link FontFamily2} object.
     *
     * @return an integer hash code.
     */
    @Override
    public int hashCode() {
        // Lowercasing gives the same hash to names that differ only in case, so equals must not
        // tell such names apart.
        return this.getFamilyName().toLowerCase().hashCode();
    }

    /**
     * Converts the specified {@link FontFamily2} to its human-readable string representation.
     *
     * @return the string representation of the {@link FontFamily2}
     */
    @Override
    public String toString() {
        return StringHelper.format("[{0}: Name={1}]", new Object[]{this.getClass().getName(), this.getFamilyName()});
    }


    private void init(String family, NativeObjectBase source) {
        if (family == null) {
            throw new ArgumentNullException2("name");
        }
        if (source == null) {
            // The wrapped default source is used when the caller gives no source.
            this.fontSource = TypeHelper.createNative(FontFallbackHelper.getResolver(), defaultFontSource);
        } else {
            this.fontSource = source;
        }

        Font[] awtFonts = null;

        // follow aliases until fonts are found or the name no longer changes
        do {
            // Example: if findFonts("A") is null and the alias of "A" is "B", the next pass tries
            // "B". If resolveAlias returns the name unchanged, the loop ends with null fonts.
            awtFonts = this.fontSource.getHandle().findFonts(family);
            if (awtFonts != null) {
                break;
            }
            String alias = FontAliases.resolveAlias(family);
            if (family.equals(alias)) {
                break;
            }
            family = alias;
        } while (true);
        if (awtFonts == null) {
            // The message names the last alias tried, not necessarily the name the caller passed
            // in.
            throw new ArgumentException2(StringHelper.format("FontFamily '{0}' not found", new Object[]{family}), family);
        }
        if (awtFonts[0] == null) {
            throw new ArgumentException2(StringHelper.format("FontFamily '{0}' not supported", new Object[]{family}), family);
        }
        this.fonts = awtFonts;
        // The stored name comes from the first AWT font, so it can differ from the requested name
        // or alias.
        this.familyName = this.fonts[0].getFamily();
        String awtName = this.familyName.toLowerCase();
        // Matches Java's five logical font names after lowercasing the family name.
        this.isLogicalFamily = ("sansserif".equals(awtName) || ("serif".equals(awtName)) || ("monospaced".equals(awtName)) || ("dialog".equals(awtName)) || ("dialoginput".equals(awtName)));
    }

    // metrics are taken at twice the units-per-em size; callers halve the values
    private FontMetrics getMetrics(int style) {
        FontMetrics metrics = this.metricsCache.get(style);
        if (metrics == null) {
            Font font = getAwtFont(style);
            Map attributes = FontFactory.deriveAttributes(font.getAttributes(), style, true);
            // Example: with 2048 units per em the metrics font is 4096 points, and an ascent of
            // 3000 is reported as 1500 by getMetricAscent.
            attributes.put(TextAttribute.SIZE, (float) (getUnitsPerEm(style) << 1));
            metrics = metricsContainer.getFontMetrics(font.deriveFont(attributes));
            this.metricsCache.put(style, metrics);
        }
        return metrics;
    }

    public GlyphMetrics2 getFontInfo(int style) {
        GlyphMetrics2 info = this.fontInfoCache.get(style);
        if (info == null) {
            // A null result is stored too, but it looks the same as a miss, so the source is asked
            // again on the next call.
            info = this.fontSource.getHandle().getGlyphMetrics(getFamilyName(), style);
            this.fontInfoCache.put(style, info);
        }
        return info;
    }

    private CellType getFamilyInfo() {
        return this.fontSource.getHandle().getCellType(getFamilyName());
    }


    public int getAscent6(int style) {
        GlyphMetrics2 info = getFontInfo(style);
        // Each public metric getter prefers the source's glyph metrics and falls back to the
        // halved AWT measurement. When the fallback is used, getUnitsPerEm reports 2048.
        return (info == null) ? getMetricAscent(style) : info.getAscent();
    }

    public int getMetricAscent(int style) {
        return (getMetrics(style).getAscent() >> 1);
    }

    public int getDescent5(int style) {
        GlyphMetrics2 info = getFontInfo(style);
        return (info == null) ? getMetricDescent(style) : info.getDescent();
    }

    private int getMetricDescent(int style) {
        return (getMetrics(style).getDescent() >> 1);
    }

    public int getUnitsPerEm(int style) {
        GlyphMetrics2 info = getFontInfo(style);
        return (info == null) ? getDefaultUnitsPerEm(style) : info.getUnitsPerEm();
    }

    private int getDefaultUnitsPerEm(int style) {
        // The same value for every style; getMetrics uses it to size the measuring font when the
        // source has no glyph metrics.
        return 2048;
    }

    public int getLineSpacing(int style) {
        GlyphMetrics2 info = getFontInfo(style);
        return (info == null) ? getMetricLineSpacing(style) : info.getLineSpacing();
    }

    private int getMetricLineSpacing(int style) {
        return (getMetrics(style).getHeight() >> 1);
    }

    public boolean supportsStyle(int style) {
        // Cases: a logical family checks only AWT fonts, and a style with glyph metrics is
        // supported. With no metrics and cell-type data with non-zero flags, the style is
        // supported only when the count is 0; otherwise it is not. With null cell-type data or
        // flags of 0, the answer comes from the AWT fonts.
        if (this.isLogicalFamily) {
            return isFontAvailable(style);
        }
        boolean exists = getFontInfo(style) != null;
        if (!exists) {
            CellType resource = getFamilyInfo();
            if ((resource != null) && (resource.getFlags() != 0)) {
                if (resource.getCount() == 0) {
                    return true;
                }
            } else {
                return isFontAvailable(style);
            }
        }
        return exists;
    }

    public boolean isFontAvailable(int style) {
        // getAwtFont falls back to entry 0, which init checked is non-null, so this returns true
        // for every style once the object is built.
        Font font = getAwtFont(style);
        return font != null;
    }

    Font getAwtFont(int style) {
        // Only the bold (1) and italic (2) bits select the entry. For example, style 5, bold plus
        // underline, picks index 1.
        Font font = this.fonts[(style & 0x3)];
        if (font == null) {
            font = this.fonts[0];
        }
        return font;
    }

    protected Object cloneInternal() {
        Object copy = null;
        try {
            copy = this.clone();
        } catch (CloneNotSupportedException ex) {
            // This class implements Cloneable, so Object.clone does not throw here; the checked
            // exception is wrapped only to satisfy the compiler.
            throw new IllegalStateException(ex);
        }
        return copy;
    }
}
