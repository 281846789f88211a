package com.belvovio.viewer.internal.records2;

/**
 * Holds Element2 items; this class is its own ItemCollection type argument.
 */
public class BorderCollection extends ItemCollection<BorderCollection, Element2> {
    /**
     * Initializes a new instance of the BorderCollection class
     */
    public BorderCollection() {
    }
}
