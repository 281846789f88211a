package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.internal.array.BufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;

/**
 * (Inherited from PixelLoader) 
 * Provides a layer for reading Argb-32 pixels from and to cache.
 */
public final class IntPixelLoader extends PixelLoader
{
    /**
     * Initializes a new instance of the {@link IntPixelLoader} class.
     * @param allowRawAccess Indicates whether read errors are thrown at once.
     */
    public IntPixelLoader(boolean allowRawAccess, IntCachedBuffer source)
    {
        super(allowRawAccess, source);
    }

    /**
     * This needs an int[] and an IntBufferView. A long[] or another view type fails at the cast.
     */
    @Override
    public void copyFromCache(Object array, long offset, BufferView buffer, long cacheIndex, long length)
    {
        IntBufferView.copyFromArray((int[]) array, offset, (IntBufferView) buffer, cacheIndex, length);
    }

    /**
     * The name says cache, but this copies from the view into the int[] at offset iterationTag.
     */
    @Override
    public void copyToCache(BufferView target, long cacheIndex, Object source, long iterationTag, long length)
    {
        IntBufferView.copyToArray((IntBufferView) target, cacheIndex, (int[])source, iterationTag, length);
    }
}
