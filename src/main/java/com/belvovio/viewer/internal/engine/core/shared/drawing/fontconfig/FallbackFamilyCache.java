/*
 * Lazily creates and caches one fallback FontFamily2 per requested int. A request for 0 asks
 * FontFallbackHelper for Times New Roman, 1 asks for Microsoft Sans Serif, and any other value
 * asks for Courier New.
 */
package com.belvovio.viewer.internal.engine.core.shared.drawing.fontconfig;

import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;

import java.util.HashMap;

public class FallbackFamilyCache {
    private static HashMap<Integer, FontFamily2> cache = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 getFallback(int fontFamily) {
        // The check uses containsKey rather than a null test, so a null from createFallback is
        // stored too and is not attempted again. Each distinct int, such as 2 and 7, gets its own
        // entry even though both resolve to Courier New.
        if (!FallbackFamilyCache.cache.containsKey(fontFamily)) {
            FallbackFamilyCache.cache.put(fontFamily, createFallback(fontFamily));
        }
        return FallbackFamilyCache.cache.get(fontFamily);
    }

    private static FontFamily2 createFallback(int fontFamily) {
        switch (fontFamily) {
            case 0: {
                return FontFallbackHelper.tryCreateFont("Times New Roman");
            }
            case 1: {
                return FontFallbackHelper.tryCreateFont("Microsoft Sans Serif");
            }
            default: {
                return FontFallbackHelper.tryCreateFont("Courier New");
            }
        }
    }
}
