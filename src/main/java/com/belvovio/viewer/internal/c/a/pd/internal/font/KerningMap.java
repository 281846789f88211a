/*
 * Two-level kerning lookup: the outer key is a glyph index, and the inner map keys each
 * KerningEntry by its own key field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

class KerningMap extends Dictionary3<Integer, Dictionary3<Integer, KerningEntry>> {
    public void add(int key, KerningEntry value) {
        // The inner map is created on first use of an outer key.
        if (!super.containsKey(key)) {
            super.set_Item(key, new Dictionary3<Integer, KerningEntry>());
        }

        Dictionary3<Integer, KerningEntry> pairs = super.get_Item(key);
        // The first entry for a pair wins; a later duplicate is ignored rather than replacing it.
        if (!pairs.containsKey(value.key)) {
            pairs.addItem(value.key, value);
        }
    }

    public Dictionary3<Integer, KerningEntry> getPairs(int glyphIndex) {
        if (super.containsKey(glyphIndex)) {
            return super.get_Item(glyphIndex);
        }

        // Returns null, not an empty map, when the glyph has no pairs.
        return null;
    }
}
