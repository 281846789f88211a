/*
 * Groups fonts under one name, keyed by their revision value, and finds one by that key through a
 * chain of fallbacks. putFont stores a font or replaces the one with the same key. findFont tries
 * the exact key first, then the key with single bits cleared, then key 0, and then any stored
 * font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class FontSet {

    private final String name;
    /**
     * The key is taken from TrueTypeFont.getRevision when the font is added; a later setRevision
     * on a stored font does not move its entry.
     */
    private final Dictionary2<Integer, TrueTypeFont> fonts;

    public FontSet(String name) {
        this.name = name;
        this.fonts = new Dictionary3<Integer, TrueTypeFont>();
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.fonts.size();
    }

    /**
     * A second font with the same revision replaces the first, so the set holds at most one font
     * per revision.
     */
    public void putFont(TrueTypeFont font) {
        if (this.fonts.containsKey(font.getRevision())) {
            this.fonts.set_Item(font.getRevision(), font);
        } else {
            this.fonts.addItem(font.getRevision(), font);
        }
    }

    public TrueTypeFont findFont(int itemRevision, boolean required) {
        TrueTypeFont result = this.fonts.containsKey(itemRevision) ? this.fonts.get_Item(itemRevision) : null;
        if (result != null) {
            return result;
        }
        // With required set, only an exact match counts.
        if (required) {
            return null;
        }

        // Each fallback clears one bit from the original key, not from the previous try; for
        // itemRevision 6 the tries are 6, 2, 6, 4, 6 and then 0.
        int revisionWithStyle = itemRevision & ~4;
        result = this.fonts.containsKey(revisionWithStyle) ? this.fonts.get_Item(revisionWithStyle) : null;
        if (result != null) {
            return result;
        }

        revisionWithStyle = itemRevision & ~8;
        result = this.fonts.containsKey(revisionWithStyle) ? this.fonts.get_Item(revisionWithStyle) : null;
        if (result != null) {
            return result;
        }

        revisionWithStyle = itemRevision & ~2;
        result = this.fonts.containsKey(revisionWithStyle) ? this.fonts.get_Item(revisionWithStyle) : null;
        if (result != null) {
            return result;
        }

        revisionWithStyle = itemRevision & ~1;
        result = this.fonts.containsKey(revisionWithStyle) ? this.fonts.get_Item(revisionWithStyle) : null;
        if (result != null) {
            return result;
        }

        revisionWithStyle = 0;
        result = this.fonts.containsKey(revisionWithStyle) ? this.fonts.get_Item(revisionWithStyle) : null;
        if (result != null) {
            return result;
        }

        {
            // Returns the first value in the dictionary's iteration order and disposes the
            // iterator if it is Disposable; an empty set falls through to null.
            Iterator<TrueTypeFont> iterator = this.fonts.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    return iterator.next();
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }
}
