package com.belvovio.viewer.internal.records2;

/**
 * Holds Element2 items; this class is its own ItemCollection type argument.
 */
public class ShadingCollection extends ItemCollection<ShadingCollection, Element2> {
    /**
     * Initializes a new instance of the ShadingCollection class
     */
    public ShadingCollection() {
    }
}
