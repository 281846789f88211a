package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Provides access to the Lookup table.
 */
public interface LookupTableProvider {
    /**
     * Gets the Lookup table.
     */
    ErrorListener getLookupTable();
}
