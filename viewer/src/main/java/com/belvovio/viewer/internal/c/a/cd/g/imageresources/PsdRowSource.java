package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

/**
 * Interface describing the PSD image data source used to load rows from the
 * source.
 */
interface PsdRowSource {
    /**
     * Allocate buffer for storing one row.
     */
    void allocateBuffer();

    /**
     * Get length of data in the PSD image.
     * 
     * @return Length of data in the stream to be read.
     */
    long getDataLength();
}
