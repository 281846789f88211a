/*
 * Lazily creates a static cache that hands out one FontFallback per TrueTypeFont, creating it on
 * first request and returning the stored one afterwards. reset drops the map and the instance, so
 * the next getInstance starts empty, and none of it is synchronized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

/**
 * Font fallback states
 */
public class FontStateCache {

    private static FontStateCache instance = null;

    private Dictionary3<TrueTypeFont, FontFallback> states;

    private FontStateCache() {
        states = new Dictionary3<TrueTypeFont, FontFallback>();
    }

    public static FontStateCache getInstance() {
        if (instance == null)
            instance = new FontStateCache();
        return instance;
    }

    public FontFallback getState(TrueTypeFont source) {
        if (!states.containsKey(source))
            states.addItem(source, new FontFallback(source));

        return states.get_Item(source);
    }

    public static void reset() {
        if (instance != null) {
            if (instance.states != null)
                instance.states.clear();

            // An instance held from before reset keeps a null map, so callers need a fresh
            // getInstance afterwards.
            instance.states = null;
            instance = null;
        }
    }
}
