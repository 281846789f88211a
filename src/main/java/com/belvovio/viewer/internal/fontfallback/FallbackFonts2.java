package com.belvovio.viewer.internal.fontfallback;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;

import java.util.HashMap;

// EN: This class contains static methods for obtaining the fallback fonts.
// CN: 此类包含用于获取后备字体的静态方法.
public class FallbackFonts2
{

    // EN: Defines the fallback font cache.
    // CN: 定义后备字体缓存.
    private static HashMap<Integer, FontFamily2> fallbackCache = new HashMap<Integer, FontFamily2>(3);
    // EN: Defines the sans serif font names.
    // CN: 定义无衬线字体名称.
    private static String[] SANS_SERIF_NAMES = {
        "Helvetica",
        "Helv",
        "Arial",
        "MS Sans Serif",
        "Microsoft Sans Serif",
        "Pragmatica",
        "Swiss 721",
        "Nimbus Sans",
        "Nimbus Sans L",
        "CNN Sans",
        "FreeSans",
        "CG Triumvirate",
        "Liberation Sans",
        "Europa Grotesk",
        "Arial Narrow",
        "Arial Black"
    };

    // EN: Defines the serif font names.
    // CN: 定义衬线字体名称.
    private static String[] SERIF_NAMES = { 
        "Times New Roman",
        "Times",
        "Georgia",
        "Nimbus Roman",
        "Times Roman" };

    // EN: Defines the monospace font names.
    // CN: 定义等宽字体名称.
    private static String[] MONOSPACE_NAMES = {
        "Courier New",
        "Courier",
        "Courier New Baltic",
        "Courier New CE",
        "Courier New Cyr",
        "Courier New Greek",
        "Courier New Tur",
        "Courier Final Draft",
        "Dark Courier",
        "Courier 10 Pitch BT",
        "Courier Prime",
        "Nimbus Mono L",
        "Nimbus Mono",
        "FreeMono",
        "Liberation Mono" };

    // EN: Gets the fallback font.
    // CN: 获取回退字体.
    public static FontFamily2 getFallbackFont(int familyType)
    {
        // A null result is cached too, so presence is checked with containsKey, not by a null get.
        // A family type whose search found no font is never searched again and keeps returning
        // null.
        if (!fallbackCache.containsKey(familyType))
        {
            FontFamily2 font = findFallbackFont(familyType);
            fallbackCache.put(familyType, font);
        }
        return fallbackCache.get(familyType);
    }

    // EN: Finds the fallback font.
    // CN: 查找后备字体.
    private static FontFamily2 findFallbackFont(int familyType)
    {
        // Only 0 (serif) and 1 (sans serif) are matched. Every other value, negative ones
        // included, uses the monospace list.
        switch (familyType)
        {
            // EN: Serif.
            case 0:
                // Array order is preference order, and the first name that yields a non-null font
                // wins. For example, Georgia is tried only if neither Times New Roman nor Times
                // resolves.
                for (String fontFamilyName : SERIF_NAMES)
                {
                    FontFamily2 font = FontFallbackHelper.tryCreateFont(fontFamilyName);
                    if (font != null)
                        return font;
                }
                break;

            // EN: Sans serif.
            case 1:
                for (String fontFamilyName : SANS_SERIF_NAMES)
                {
                    FontFamily2 font = FontFallbackHelper.tryCreateFont(fontFamilyName);
                    if (font != null)
                        return font;
                }
                break;

            // EN: Monospace.
            default:
                for (String fontFamilyName : MONOSPACE_NAMES)
                {
                    FontFamily2 font = FontFallbackHelper.tryCreateFont(fontFamilyName);
                    if (font != null)
                        return font;
                }
        }

        // Reached only when no name in the chosen list produced a font.
        return null;
    }
}
