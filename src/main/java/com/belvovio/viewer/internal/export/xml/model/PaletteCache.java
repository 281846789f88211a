package com.belvovio.viewer.internal.export.xml.model;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Holds a map of integer arrays keyed by integers
 */
public class PaletteCache {
    /**
     * Map of cached arrays
     */
    private final Dictionary2<Integer, int[]> cache;

    /**
     * Constructs a new instance
     */
    PaletteCache() {
        this.cache = new Dictionary2<Integer, int[]>();
    }

    /**
     * Copies a palette cache
     *
     * @param other Source cache
     */
    PaletteCache(PaletteCache other) {
        // Builds a new map from the other cache's entries.
        this.cache = new Dictionary2<Integer, int[]>(other.getCache());
    }

    /**
     * Gets the map of cached arrays
     */
    final Dictionary2<Integer, int[]> getCache() {
        // Returns the live map, so changes made through it change this cache.
        return cache;
    }
}
