/*
 * Caches fonts through the FontManager singleton. When the base cache returns no item, it falls
 * back to FontResolver.create with the same parameters and a final true argument.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.c.FontManager;
import com.belvovio.viewer.internal.c.a.s.c.c.FontProvider;

class SeriesPoint extends EntryCache {
    public SeriesPoint() {
        super(FontManager.getInstance());
    }

    @Override
    protected FontSpec2 createItem(FontProvider manager, String fontName, byte charSet, int pitchAndFamily,
                                   float fontHeight, int fontWeight, boolean italic) {
        FontSpec2 item = super.createItem(manager, fontName, charSet, pitchAndFamily, fontHeight, fontWeight, italic);
        // Only a null from the base cache triggers the fallback.
        if (item == null) {
            item = FontResolver.create(fontName, fontWeight, manager, italic, fontHeight, charSet, pitchAndFamily, true);
        }
        return item;
    }
}
