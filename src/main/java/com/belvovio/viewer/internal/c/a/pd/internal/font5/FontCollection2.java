/*
 * Specializes FontTable for TrueTypeTables headers and GlyphMetrics2 entries. Unlike the base
 * class, every constructor here creates the entry list and index map, so addEntry and getEntry
 * work at once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.util.ArrayList;
import java.util.HashMap;

public class FontCollection2 extends FontTable<TrueTypeTables, GlyphMetrics2> {
    public FontCollection2(TrueTypeTables header, int index) {
        super(header, index);

        entries = new ArrayList<>();
        entryMap = new HashMap<>();
    }

    public FontCollection2(TrueTypeTables header, String tag) {
        super(header, tag);

        entries = new ArrayList<>();
        entryMap = new HashMap<>();
    }

    public FontCollection2(TrueTypeTables header, String tag, int size) {
        super(header, tag, size);
        // A size of zero falls back to default capacities, and any other size presizes both
        // collections.
        if (size == 0) {
            entries = new ArrayList<>();
            entryMap = new HashMap<>();
        } else {
            entries = new ArrayList<>(size);
            entryMap = new HashMap<>(size);
        }
    }
}
