package com.belvovio.viewer.internal.cad.tiff.tags;

/**
 * TIFF tags set that cannot be derived from.
 */

public final class FinalTiffTagSet extends TiffTagSet {
    /**
     * Initializes a new instance of the {@link FinalTiffTagSet} class.
     */
    public FinalTiffTagSet() {
        // Starts with no tags and big-endian off. Being final, it cannot be subclassed.
        super();
    }
}
