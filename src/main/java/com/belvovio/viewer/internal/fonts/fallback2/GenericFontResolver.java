/*
 * Resolves a generic family code to a font by choosing one of three lookup chains from the runtime
 * platform, ending with logical family names. getGenericFont picks the chain, and each chain tries
 * its sources in order, stopping at the first non-null result. getGenericFallbackFont is the last
 * step of every chain. If even that returns null, getGenericFont throws, so callers never receive
 * null.
 */
package com.belvovio.viewer.internal.fonts.fallback2;

import com.belvovio.viewer.internal.thirdparty.rendering.ps.enums.EnumNames;
import com.belvovio.viewer.internal.thirdparty.rendering.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.RuntimePlatform;
import com.belvovio.viewer.internal.thirdparty.rendering.ps.internal.fontsources.CommonFontSource;
import com.belvovio.viewer.internal.thirdparty.rendering.ps.internal.fontsources.DefaultFontSource;
import com.belvovio.viewer.internal.thirdparty.rendering.ps.internal.fontsources.PlatformFontSource;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;
import com.belvovio.viewer.internal.thirdparty.rendering.ps.internal.text.GenericFontFamilies;

public class GenericFontResolver {
    public static FontFamilyName getGenericFont(int genericFamily) {
        FontFamilyName fontFamilyName;

        // Platform ids 4, 6 and 7 use their own lookup chains
        if (RuntimePlatform.isMono)
            fontFamilyName = findDefaultFont(genericFamily);
        else if (RuntimePlatform.current().getId() == 4)
            fontFamilyName = findPlatformFont(genericFamily);
        else if (RuntimePlatform.current().getId() == 6 || RuntimePlatform.current().getId() == 7)
            fontFamilyName = findFallbackChain(genericFamily);
        else
            fontFamilyName = findDefaultFont(genericFamily);

        // Reached only when every source in the chosen chain, the logical name included, came back
        // null; EnumNames turns the code into its GenericFontFamilies name for the message.
        if (fontFamilyName == null)
            throw new ArgumentException("Unable to find any font for: " + "GenericFontFamilies." + EnumNames.toString(GenericFontFamilies.class, genericFamily));

        return fontFamilyName;
    }

    /**
     * Chain used when isMono is set or the platform id is not 4, 6 or 7: DefaultFontSource first,
     * then FontFamilyLookup's cached name lists, then CommonFontSource, then the logical name.
     */
    private static FontFamilyName findDefaultFont(int genericFamily) {
        FontFamilyName fontFamilyName = DefaultFontSource.find(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = FontFamilyLookup.getFont(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = CommonFontSource.find(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = getGenericFallbackFont(genericFamily);
        return fontFamilyName;
    }

    /**
     * The same chain as findDefaultFont minus its first source, so it starts at FontFamilyLookup's
     * cached name lists.
     */
    private static FontFamilyName findFallbackChain(int genericFamily) {
        FontFamilyName fontFamilyName = FontFamilyLookup.getFont(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = CommonFontSource.find(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = getGenericFallbackFont(genericFamily);
        return fontFamilyName;
    }

    /**
     * Starts from PlatformFontSource, then continues through the same three steps as the other
     * chains.
     */
    private static FontFamilyName findPlatformFont(int genericFamily) {
        FontFamilyName fontFamilyName = PlatformFontSource.find(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = FontFamilyLookup.getFont(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = CommonFontSource.find(genericFamily);
        if (fontFamilyName == null)
            fontFamilyName = getGenericFallbackFont(genericFamily);
        return fontFamilyName;
    }

    /**
     * Gets the logical font matching the generic font family.
     */
    private static FontFamilyName getGenericFallbackFont(int genericFamily) {
        String fontName;
        // The code-to-name mapping agrees with FontFamilyLookup: 0 takes "Serif", 1 takes
        // "SansSerif", and any other value falls to "Monospaced".
        switch (genericFamily) {
            case 0:
                fontName = "Serif";
                break;
            case 1:
                fontName = "SansSerif";
                break;
            default:
                fontName = "Monospaced";
                break;
        }
        return FontNames.findByName(fontName);
    }
}
