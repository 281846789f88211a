/*
 * Picks a font family for a numeric style by trying several sources in turn until one yields a
 * family. findFont chooses one of three chains from EnvironmentInfo, first by the isNet4 flag and
 * then by the platform value. Each chain ends in getFallbackFamily, which tries to load a Java
 * logical font. A step that returns null passes control to the next one, and the result can still
 * be null if even the logical font fails to load.
 */
package com.belvovio.viewer.internal.c.a.a.c.font;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;
import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.font.DefaultFamilies;
import com.belvovio.viewer.internal.font.FontFamilyResolver;
import com.belvovio.viewer.internal.font.LinuxFamilyResolver;

public class FontLookup {
    public static FontFamily2 findFont(int style) {
        FontFamily2 retVal = null;
        // isNet4 takes priority over the platform check. Platform value 4 takes the chain that
        // starts with LinuxFamilyResolver, values 6 and 7 take the chain that skips
        // DefaultFamilies, and every other value uses the defaults chain.
        if (EnvironmentInfo.isNet4)
            retVal = findFontInDefaults(style);
        else if (EnvironmentInfo.getPlatform().getValue() == 4)
            retVal = findFontWithCjk(style);
        else if (EnvironmentInfo.getPlatform().getValue() != 6 && EnvironmentInfo.getPlatform().getValue() != 7)
            retVal = findFontInDefaults(style);
        else
            retVal = findFontInFallback(style);

        return retVal;
    }

    private static FontFamily2 findFontInDefaults(int style) {
        FontFamily2 family = DefaultFamilies.getFamily(style);
        // Missing font - try first Java's fallback then use predefined list of generic families
        if (family == null)
            family = CrossPaintContext.findFont(style);
        if (family == null)
            family = FontFamilyResolver.getFamily(style);
        if (family == null)
            family = getFallbackFamily(style);
        return family;
    }

    private static FontFamily2 findFontInFallback(int style) {
        FontFamily2 family = CrossPaintContext.findFont(style);
        if (family == null)
            family = FontFamilyResolver.getFamily(style);
        if (family == null)
            family = getFallbackFamily(style);
        return family;
    }

    private static FontFamily2 findFontWithCjk(int style) {
        // Differs from findFontInDefaults only in its first source, the generic family from
        // LinuxFamilyResolver.
        FontFamily2 family = LinuxFamilyResolver.getGenericFamily(style);
        if (family == null)
            family = CrossPaintContext.findFont(style);
        if (family == null)
            family = FontFamilyResolver.getFamily(style);
        if (family == null)
            family = getFallbackFamily(style);
        return family;
    }

    private static FontFamily2 getFallbackFamily(int style) {
        // Style 0 maps to "Serif" and 1 to "SansSerif"; any other value, including negative ones,
        // maps to "Monospaced".
        String name;
        switch (style) {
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
        // A failed load comes back as null here rather than as an exception, and that null is what
        // findFont returns.
        return TextFontUtils.tryLoadFont(name);
    }
}
