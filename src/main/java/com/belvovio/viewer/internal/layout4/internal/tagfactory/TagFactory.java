package com.belvovio.viewer.internal.layout4.internal.tagfactory;

import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

/**
 * Common interface for tag factories.
 */
public interface TagFactory {

    /**
     * Creates tag with specified code.
     *
     * @param tagCode Tag code.
     * @return Created tag.
     */
    TiffTag create(int tagCode);
}
