/*
 * Holds the glyph grids that belong to one FontHeader2 as a FontTable. Each constructor sets up
 * the inherited entry list and entry map, so neither is null after construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Table of glyph grids belonging to a font header.
 */
public class FontDictionary extends FontTable<FontHeader2, GlyphGrid> {

    /**
     * The size goes only to the superclass, and both collections start with their default
     * capacity.
     */
    public FontDictionary(FontHeader2 header, int size) {
        super(header, size);
        entries = new ArrayList<>();
        entryMap = new HashMap<>();
    }

    public FontDictionary(FontHeader2 header, String name) {
        super(header, name);
        entries = new ArrayList<>();
        entryMap = new HashMap<>();
    }

    public FontDictionary(FontHeader2 header, String name, int size) {
        super(header, name, size);
        // A size of zero keeps the default capacities. Any other size presizes both collections,
        // and a negative size makes the ArrayList constructor throw IllegalArgumentException.
        if (size == 0) {
            entries = new ArrayList<>();
            entryMap = new HashMap<>();
        } else {
            entries = new ArrayList<>(size);
            entryMap = new HashMap<>(size);
        }
    }

}
