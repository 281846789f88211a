/*
 * Keeps a name-keyed cache of font families so that fonts with equal names share one instance.
 * updateFromSource and updateFromList both route their lists through syncItems, which either swaps
 * a not-yet-embedded font for the cached one or caches it. getOrCreate looks fonts up by trimmed
 * name and creates missing ones. filterItems lists cached fonts that fit given font info.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class StringEscaper {
    private Dictionary2<String, FontFamily2> cache = null;

    StringEscaper() {
        cache = new Dictionary2<String, FontFamily2>();
    }

    final void updateFromSource(FontRange source) {
        syncItems(source.getContexts());
    }

    final void updateFromList(NodeCollection target) {
        syncItems(target.getItems());
    }

    // Replaces fonts that are already cached by the cached instance and caches the others
    private void syncItems(ItemList<FontFamily2> items) {
        int n = items.size();
        for (int i = 0; i < n; i++) {
            FontFamily2 font = items.get_Item(i);
            if (!font.isEmbedded()) {
                // The flag is set before the lookup, so a font that is then replaced by the cached
                // instance is still marked. Each font is therefore processed at most once across
                // calls.
                font.setEmbedded(true);
                FontFamily2[] fontArr = {null};
                boolean fa = cache.tryGetValue(font.getFontName(), fontArr);
                FontFamily2 cached = fontArr[0];
                if (fa) {
                    // Example: a list holding two unembedded fonts with the same name and an empty
                    // cache. The first is cached, and the second is replaced in the list by the
                    // first.
                    items.set_Item(i, cached);
                } else {
                    addToCache(font);
                }
            }
        }
    }

    private void addToCache(FontFamily2 font) {
        cache.addItem(font.getFontName(), font);
    }

    final FontFamily2 getOrCreate(String fontName) {
        String key = StringUtil.trim(fontName);
        if (StringUtil.isEmpty(key))
            return null;
        FontFamily2[] fontArr = {null};
        boolean fa = cache.tryGetValue(key, fontArr);
        FontFamily2 font = fontArr[0];
        if (fa)
            return font;
        font = new FontFamily2(StringUtil.trim(fontName));
        cache.addItem(key, font);
        return font;
    }

    // Fonts without font info are appended; compatible fonts are placed before them in cache order
    final ItemList<FontFamily2> filterItems(Panose info, String autoFont) {
        ItemList<FontFamily2> temp = new ItemList<FontFamily2>();
        int ins = 0;
        Iterator<KeyValuePair2<String, FontFamily2>> iterator = cache.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, FontFamily2> pair = iterator.next();
                FontFamily2 f = pair.getValue();
                if (f.getFontInfo().isAllZero()) {
                    temp.addItem(f);
                } else if (info.isCompatibleWith(f.getFontInfo())) {
                    // Example: cache order A (all-zero info), B (compatible), C (all-zero), D
                    // (compatible) gives B, D, A, C. Fonts whose nonzero info is not compatible
                    // are left out.
                    temp.insertItem(ins, f);
                    ins++;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return temp;
    }
}
