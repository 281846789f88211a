package com.belvovio.viewer.internal.font.fallback;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.fonts.DefaultGenericFamilies;
import com.belvovio.viewer.internal.c.a.cd.g.fonts.FontconfigGenericFamilies;
import com.belvovio.viewer.internal.c.a.cd.g.fonts.SystemFontFamilies;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.GenericFontFamily;

public class GenericFontResolver {
    /**
     * Resolves a font family for the generic-font; throws if none can be found
     */
    public static FontFamily2 resolveGenericFamily(int fontType) {
        FontFamily2 result = null;

        // The registry flag takes precedence over the detected platform. Platform 4 tries
        // Fontconfig first, 6 and 7 skip the default generic table, and anything else uses the
        // standard chain.
        if (SpecialFolders.useRegistry) {
            result = resolveStandardChain(fontType);
        } else if (SpecialFolders.detectPlatform().getPlatform() == 4) {
            result = resolveMacChain(fontType);
        } else if (SpecialFolders.detectPlatform().getPlatform() == 6
                || SpecialFolders.detectPlatform().getPlatform() == 7) {
            result = resolveNoDbChain(fontType);
        } else {
            result = resolveStandardChain(fontType);
        }
        if (result == null) {
            // Every chain ends with a Java logical family, so this is reached only when creating
            // that family also fails.
            throw new ArgumentException2("Unable to find any font for: GenericFontFamilies."
                    + EnumUtil.toString(GenericFontFamily.class, fontType));
        }
        return result;
    }

    /**
     * Searches through the standard fonts chain; Defaults, Fallbacks, System-defaults, generic names
     *
     * @param fontType The type of the requested generic-font
     * @return the resolved font family, or null
     */
    private static FontFamily2 resolveStandardChain(int fontType) {
        FontFamily2 family = DefaultGenericFamilies.getGenericFamily(fontType);
        if (family == null) {
            // Each source is consulted only while the previous ones returned null; the first
            // non-null family wins.
            family = FallbackFonts.getFallbackFont(fontType);
        }
        if (family == null) {
            family = SystemFontFamilies.getSystemFamily(fontType);
        }
        if (family == null) {
            family = defaultFamily(fontType);
        }
        return family;
    }

    /**
     * Searches through the NoDB-specific fonts chain; Fallbacks, System-defaults, generic names
     *
     * @param fontType The type of the requested generic-font
     * @return the resolved font family, or null
     */
    private static FontFamily2 resolveNoDbChain(int fontType) {
        FontFamily2 family = FallbackFonts.getFallbackFont(fontType);
        if (family == null) {
            family = SystemFontFamilies.getSystemFamily(fontType);
        }
        if (family == null) {
            family = defaultFamily(fontType);
        }
        return family;
    }

    /**
     * Searches through the Fontconfig-based fonts chain; Fontconfig, Fallbacks, System-defaults, generic names
     *
     * @param fontType The type of the requested generic-font
     * @return the resolved font family, or null
     */
    private static FontFamily2 resolveMacChain(int fontType) {
        FontFamily2 family = FontconfigGenericFamilies.getGenericFamily(fontType);
        if (family == null) {
            family = FallbackFonts.getFallbackFont(fontType);
        }
        if (family == null) {
            family = SystemFontFamilies.getSystemFamily(fontType);
        }
        if (family == null) {
            family = defaultFamily(fontType);
        }
        return family;
    }

    private static FontFamily2 defaultFamily(int fontType) {
        String defaultFamily;

        // Only 0 and 1 are distinguished; any other value, including a negative one, gets
        // Monospaced. All three are Java logical font names.
        switch (fontType) {
            case 0:
                defaultFamily = "Serif";
                break;
            case 1:
                defaultFamily = "SansSerif";
                break;
            default:
                defaultFamily = "Monospaced";
                break;
        }

        // Returns null if the family cannot be created, which makes resolveGenericFamily throw.
        return FontFallback.tryCreateFont(defaultFamily);
    }
}
