package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.internal.array.BufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;

/**
 * (Inherited from PixelLoader) 
 * Provides a layer for reading <see cref="Long"/> pixels from and to cache.
 */
public final class LongPixelLoader extends PixelLoader
{
    /**
     * Initializes a new instance of the {@link LongPixelLoader} class.
     * @param allowRawAccess Indicates whether read errors are thrown at once.
     */
    public LongPixelLoader(boolean allowRawAccess, LongCachedBuffer source)
    {
        super(allowRawAccess, source);
    }

    /**
     * This needs a long[] and a LongBufferView. Passing int[] data fails at the cast.
     */
    @Override
    public void copyFromCache(Object array, long offset, BufferView buffer, long cacheIndex, long length)
    {
        LongBufferView.copyFromArray((long[])array, offset, (LongBufferView)buffer, cacheIndex, length);
    }

    /**
     * This copies from the view into the long[] at offset iterationTag. It is used when reading
     * pixels out of the cache.
     */
    @Override
    public void copyToCache(BufferView target, long cacheIndex, Object source, long iterationTag, long length)
    {
        LongBufferView.copyToArray((LongBufferView)target, cacheIndex, (long[])source, iterationTag, length);
    }
}
