/*
 * Creates fallback families by fixed font name for a generic code and caches each result, null
 * included, under the code passed in.
 */
package com.belvovio.viewer.internal.fontconfig2;

import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;

import java.util.HashMap;

public class FallbackFamilies {

    private static final HashMap<Integer, FontFamily2> cache = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 get(int generic){
        if (!cache.containsKey(generic))
            cache.put(generic, createFallback(generic));
        return cache.get(generic);
    }

    private static FontFamily2 createFallback(int generic){
        switch (generic) {
            case 0:
                return FontFallbackUtils.tryCreateFont("Times New Roman");
            case 1:
                return FontFallbackUtils.tryCreateFont("Microsoft Sans Serif");
            // Any code other than 0 and 1 lands here, so 2 and 7 both get Courier New but are
            // cached under separate keys.
            default:
                return FontFallbackUtils.tryCreateFont("Courier New");
        }
    }
}
