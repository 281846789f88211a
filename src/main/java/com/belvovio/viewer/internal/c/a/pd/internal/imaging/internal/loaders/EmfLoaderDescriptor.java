/*
 * Reports one fixed format code and hands out new PathElement loaders for it. canLoad asks an
 * ItemReader to check the stream from its start, logs and swallows any RuntimeException as a
 * negative answer, and rewinds the stream again before returning.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2.ItemReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Metafile loader descriptor
 */
public class EmfLoaderDescriptor implements ImageLoaderFactory
{
    @Override
    public long getSupportedFormat()
    {
        return 4096L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions options)
    {
        boolean result = false;
        try
        {
            stream.seekBegin();
            result = new ItemReader(stream).checkFormat(options);
        }
        catch (RuntimeException ex)
        {
            // The exception is logged, not rethrown, so result stays false and the caller just
            // treats the stream as not loadable.
            Logger2.write(StringUtils.concat(new String[] { "Exception on EmfLoaderDescriptor.CanLoad: ", ex.toString() }));
        }

        // Rewinding on both success and failure means the next probe or the created loader always
        // starts at offset zero.
        stream.seekBegin();
        return result;
    }

    @Override
    public ImageLoader createInstance()
    {
        return new PathElement();
    }
}
