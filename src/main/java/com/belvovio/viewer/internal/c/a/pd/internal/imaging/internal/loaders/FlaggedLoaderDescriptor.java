/*
 * Reports a fixed format code and creates StreamLoader instances. Detection hands the wrapped base
 * stream, the same format code and a null third argument to OdgDocumentReader.tryLoadOdg.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * ODG vector image loader
 */
public class FlaggedLoaderDescriptor implements ImageLoaderFactory
{
    @Override
    public final long getSupportedFormat()
    {
        return 2097152L;
    }

    @Override
    public final boolean canLoad(OffsetStream stream, ImageDataOptions options)
    {
        // No seek happens before or after this call, so the probe starts wherever the base stream
        // stands, and its final position is whatever tryLoadOdg leaves.
        return OdgDocumentReader
                .tryLoadOdg(stream.getBaseStream(), 2097152L, null);
    }

    @Override
    public final ImageLoader createInstance()
    {
        return new StreamLoader();
    }
}
