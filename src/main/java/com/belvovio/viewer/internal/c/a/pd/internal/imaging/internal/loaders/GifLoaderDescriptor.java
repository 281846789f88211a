/*
 * Reports a fixed format code and creates GifLoader instances; detection succeeds when
 * GifHeader.read, called with its flag set to true, returns a non-null header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.GifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * GIF loader
 */
public class GifLoaderDescriptor implements ImageLoaderFactory
{
    @Override
    public long getSupportedFormat()
    {
        return 4L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions options)
    {
        // No seek is made here, so the header is read from the stream's current position.
        return GifHeader.read(stream, true) != null;
    }

    @Override
    public ImageLoader createInstance()
    {
        return new GifLoader();
    }
}
