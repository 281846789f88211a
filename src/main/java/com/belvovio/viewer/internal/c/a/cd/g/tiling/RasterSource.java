package com.belvovio.viewer.internal.c.a.cd.g.tiling;

import com.belvovio.viewer.internal.codepages.ResourceBase;

/**
 * Base for raster sources built on a RasterIterator. Subclasses read through the iterator held in
 * source.
 */
public abstract class RasterSource<T> extends ResourceBase {
    protected final RasterIterator<T> source;

    /**
     * Initializes a new instance of the {@link RasterSource} class.
     *
     * @param source The source.
     */
    protected RasterSource(RasterIterator<T> source) {
        this.source = source;
    }

    /**
     * Gets a value indicating whether this instance is valid.
     *
     * @return <c>true</c> if this instance is valid; otherwise, <c>false</c>.
     */
    public abstract boolean isValid();
}
