/*
 * Loads a font family for a small integer index by a fixed family name and caches it per index in
 * a static map, so getFamily loads each index at most once. Index 0 and 1 have their own names;
 * every other index, negatives included, uses a third.
 */
package com.belvovio.viewer.internal.font;

import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;

import java.util.HashMap;

public class DefaultFamilies
{
    private static HashMap<Integer, FontFamily2> familiesByIndex = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 getFamily(int genericTypefaceIndex)
    {
        if (!familiesByIndex.containsKey(genericTypefaceIndex))
        {
            // HashMap accepts null values, so a failed load is cached too and containsKey keeps it
            // from being retried.
            familiesByIndex.put(genericTypefaceIndex, createFamily(genericTypefaceIndex));
        }
        return familiesByIndex.get(genericTypefaceIndex);
    }

    private static FontFamily2 createFamily(int fontTypeIndex)
    {
        switch (fontTypeIndex)
        {
            case 0:
                return TextFontUtils.tryLoadFont("Times New Roman");

            case 1:
                return TextFontUtils.tryLoadFont("Microsoft Sans Serif");

            default:
                return TextFontUtils.tryLoadFont("Courier New");
        }
    }
}
