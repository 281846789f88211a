/*
 * Maps a generic type code to one of three fixed font names (for 0, for 1, and for every other
 * value) and caches whatever FontUtils.tryCreateFont returns, null included.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.genericfonts;

import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontUtils;

import java.util.HashMap;

public class WindowsFamilyResolver
{
    private static HashMap<Integer, FontFamily2> families = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 genericFamily(int type)
    {
        // Keyed by the raw code, so 2 and 7 get separate entries even though both use the default
        // name.
        if (!families.containsKey(type))
        {
            families.put(type, defaultFamily(type));
        }
        return families.get(type);
    }

    private static FontFamily2 defaultFamily(int type)
    {
        switch (type)
        {
            case 0:
                return FontUtils.tryCreateFont("Times New Roman");
            case 1:
                return FontUtils.tryCreateFont("Microsoft Sans Serif");
            default:
                return FontUtils.tryCreateFont("Courier New");
        }
    }
}
