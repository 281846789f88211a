/*
 * Turns a generic family code into a concrete FontFamily2 by trying a chain of resolvers and
 * stopping at the first non-null result; PlatformInfo decides which chain is used. Every chain
 * ends with StandardFontFinder, then FallbackFontResolver, then a Java logical family, and
 * getGenericFont throws if even that yields null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.GenericFontFamilies;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resolvers.FallbackFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resolvers.ScriptFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resolvers.SystemFontResolver;

public class GenericFontResolver {
    /**
     * The UseSystemFonts flag is checked first and overrides the platform kind. Kind 4 puts
     * ScriptFontResolver first, kinds 6 and 7 start directly at the cache, and any other kind uses
     * the same chain as UseSystemFonts.
     */
    public static FontFamily2 getGenericFont(int genericFamily) {
        FontFamily2 result = null;

        // Lookup order depends on the platform kind
        if (PlatformInfo.UseSystemFonts) {
            result = findFontDefault(genericFamily);
        } else if (PlatformInfo.getPlatform().getKind() == 4) {
            result = findFontForPlatform(genericFamily);
        } else if (PlatformInfo.getPlatform().getKind() == 6 || PlatformInfo.getPlatform().getKind() == 7) {
            result = findFontFallback(genericFamily);
        } else {
            result = findFontDefault(genericFamily);
        }

        // Null here means every step failed, including creating a logical family. The message
        // formats the code through EnumUtil, so it shows as its GenericFontFamilies name rather
        // than a number.
        if (result == null) {
            throw new ArgumentException(String.format("Unable to find any font for: GenericFontFamilies.%s", EnumUtil.formatName(GenericFontFamilies.class, genericFamily)));
        }

        return result;
    }

    private static FontFamily2 findFontDefault(int genericFamily) {
        FontFamily2 result;
        result = SystemFontResolver.getFont(genericFamily);
        if (result == null) {
            result = StandardFontFinder.getCachedFont(genericFamily);
        }
        if (result == null) {
            result = FallbackFontResolver.getFont(genericFamily);
        }
        if (result == null) {
            result = findDefaultFamilyFont(genericFamily);
        }
        return result;
    }

    private static FontFamily2 findFontFallback(int genericFamily) {
        FontFamily2 result;
        result = StandardFontFinder.getCachedFont(genericFamily);
        if (result == null) {
            result = FallbackFontResolver.getFont(genericFamily);
        }
        if (result == null) {
            result = findDefaultFamilyFont(genericFamily);
        }
        return result;
    }

    private static FontFamily2 findFontForPlatform(int genericFamily) {
        FontFamily2 result;
        result = ScriptFontResolver.getFont(genericFamily);
        if (result == null) {
            result = StandardFontFinder.getCachedFont(genericFamily);
        }
        if (result == null) {
            result = FallbackFontResolver.getFont(genericFamily);
        }
        if (result == null) {
            result = findDefaultFamilyFont(genericFamily);
        }

        return result;
    }

    /**
     * Maps 0 to Serif and 1 to SansSerif; every other value, including out-of-range codes, falls
     * to Monospaced. tryCreateFont returns null when creation throws, so this last step can still
     * fail.
     */
    private static FontFamily2 findDefaultFamilyFont(int genericFamily) {
        String familyName;
        switch (genericFamily) {
            case 0:
                familyName = "Serif";
                break;
            case 1:
                familyName = "SansSerif";
                break;
            default:
                familyName = "Monospaced";
                break;
        }

        return FontUtils.tryCreateFont(familyName);
    }
}
