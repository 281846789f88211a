/*
 * Resolves a generic font family code to a FontFamily2 by trying lookups in a fixed order until
 * one returns non-null. LineSeparators.preferDefault forces the default chain. Otherwise
 * environment kind 4 selects the chain led by PlatformFontLookup, and kinds 6 or 7 select one that
 * skips DefaultFontLookup. Every chain ends by creating a Java logical family.
 */
package com.belvovio.viewer.internal.fontfallback;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.common.base.engine.drawing.fontsource.GenericFontFamilies;
import com.belvovio.viewer.internal.common.base.engine.drawing.graphics.FontFamily2;
import com.belvovio.viewer.internal.common.base.engine.drawing.lookup.DefaultFontLookup;
import com.belvovio.viewer.internal.common.base.engine.drawing.lookup.PlatformFontLookup;
import com.belvovio.viewer.internal.common.base.engine.drawing.lookup.SystemFontLookup;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.common.base.engine.system.exceptions.ArgumentException2;

/**
 * Provides resolver for default fonts when the font is unavailable.
 */
public class GenericFontResolver {
    public static FontFamily2 getGenericFont(int generic) {
        Object resolver = null;

        FontFamily2 font;
        if (LineSeparators.preferDefault) {
            font = resolveDefault(generic);
        } else {
            if (LineSeparators.getEnvironment().getKind() == 4) {
                font = resolveSerif(generic);
            } else if (LineSeparators.getEnvironment().getKind() == 6 || LineSeparators.getEnvironment().getKind() == 7) {
                font = resolveAlternate(generic);
            } else {
                font = resolveDefault(generic);
            }
        }

        // Reached only when every lookup and the logical-family creation return null; the message
        // names the generic constant through EnumNames.
        if (font == null) {
            throw new ArgumentException2("Unable to find any font for: GenericFontFamilies." +
                    EnumNames.toString(GenericFontFamilies.class, generic));
        }

        return font;
    }

    private static FontFamily2 resolveDefault(int generic) {
        FontFamily2 font = DefaultFontLookup.findGenericFont(generic);
        if (font == null) {
            font = FallbackFonts2.getFallbackFont(generic);
        }
        if (font == null) {
            font = SystemFontLookup.findGenericFont(generic);
        }
        if (font == null) {
            font = createFallbackFont(generic);
        }

        return font;
    }

    /**
     * Same steps as resolveDefault, minus the DefaultFontLookup step.
     */
    private static FontFamily2 resolveAlternate(int generic) {
        FontFamily2 font = FallbackFonts2.getFallbackFont(generic);
        if (font == null) {
            font = SystemFontLookup.findGenericFont(generic);
        }
        if (font == null) {
            font = createFallbackFont(generic);
        }

        return font;
    }

    /**
     * Tries PlatformFontLookup first, then the same steps as resolveAlternate.
     */
    private static FontFamily2 resolveSerif(int generic) {
        FontFamily2 font = PlatformFontLookup.findGenericFont(generic);
        if (font == null) {
            font = FallbackFonts2.getFallbackFont(generic);
        }
        if (font == null) {
            font = SystemFontLookup.findGenericFont(generic);
        }
        if (font == null) {
            font = createFallbackFont(generic);
        }

        return font;
    }

    /**
     * Last resort in each chain: 0 maps to Serif, 1 to SansSerif and any other code to Monospaced.
     * tryCreateFont turns a creation exception into null.
     */
    private static FontFamily2 createFallbackFont(int generic) {
        String family;
        switch (generic) {
            case 0:
                family = "Serif";
                break;
            case 1:
                family = "SansSerif";
                break;
            default:
                family = "Monospaced";
        }

        return FontFallbackHelper.tryCreateFont(family);
    }
}
