package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.geometry6.FontStyle;

/**
 * Base for font lookup. findFont tries the requested family, then altFamily, then a style
 * fallback, then any installed font, and throws only when all of these fail.
 */
public abstract class FontFinder {

    private static FontFace defaultFont = null;
    private static boolean initialized;

    static {
        initialized = false;
    }

    /**
     * Gets a value indicating whether this {@link FontFinder} is available.
     *
     * @return <c>true</c> if this {@link FontFinder} is available; otherwise,
     * <c>false</c>.
     */
    protected abstract boolean isAvailable();

    public FontFace findFont(String family, int fontStyle, String altFamily) {
        // The default font is looked up once, with an empty family and defaultFallback set. It is
        // kept in static fields shared by every finder.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    defaultFont = lookupFont("", fontStyle, true, false);
                    initialized = true;
                }
            }
        }

        FontFace matching = lookupFont(family, fontStyle, false, false);

        // altFamily is tried when the requested family is missing, or when it resolved to the same
        // family name as the default font.
        if (StreamUtils.isNotEmpty(altFamily)
                && (matching == null || (defaultFont != null
                && Strings.isSame(defaultFont.getFamilyName(), matching.getFamilyName())))) {
            matching = lookupFont(altFamily, fontStyle, false, false);
        }
        if (matching == null) {
            matching = findFallbackFont(fontStyle);
        }
        if (matching == null) {
            matching = findAnyInstalledFont();
        }
        // Reached only when every earlier stage returned null. The message names the requested
        // family, not altFamily.
        if (matching == null) {
            throw new InvalidOperationException2(Strings.format("Required font '{0}' style '{1}' cannot be loaded. Cannot find any fonts installed on the system.",
                    new Object[]{family,
                    FontStyle.toString(FontStyle.class, fontStyle)}));
        }

        return matching;
    }

    /**
     * Creates the font.
     *
     * @param family The font family name.
     * @param emSize The em size of the font.
     * @return The font corresponding to the specified attributes.
     */
    public TextMeasure createSizedFont(String family, float emSize, int fontStyle) {
        // A null altFamily means only the requested family and the fallbacks are tried.
        return createNamedFont(family, emSize, fontStyle, null);
    }

    /**
     * Creates the font.
     *
     * @param family The font family name.
     * @param emSize The em size of the font.
     * @return The font corresponding to the specified attributes.
     */
    public TextMeasure createStyledFont(String family, float emSize, int fontStyle, int pixelMode) {
        return createNamedStyledFont(family, emSize, fontStyle, null, pixelMode);
    }

    public TextMeasure createNamedFont(String family, float emSize, int fontStyle, String altFamily) {
        FontFace face = findFont(family, fontStyle, altFamily);
        return new TextMeasure(emSize, fontStyle, face);
    }

    public TextMeasure createNamedStyledFont(String family, float emSize, int fontStyle, String altFamily, int pixelMode) {
        FontFace face = findFont(family, fontStyle, altFamily);
        return new TextMeasure(emSize, fontStyle, face, pixelMode);
    }

    public abstract FontFace lookupFont(String family, int fontStyle, boolean defaultFallback,
            boolean anyFamily);

    abstract FontFace findFallbackFont(int fontStyle);

    abstract FontFace findAnyInstalledFont();
}
