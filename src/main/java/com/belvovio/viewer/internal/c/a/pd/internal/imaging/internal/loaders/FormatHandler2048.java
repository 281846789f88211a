package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPFrameIterator;

/**
 * Factory for format code 2048. canLoad builds a WebPFrameIterator over the base stream with the
 * given options and reports whether its header is valid. createInstance returns an IntCollection
 * loader.
 */
public class FormatHandler2048 implements ImageLoaderFactory {
    @Override
    public long getSupportedFormat() {
        return 2048L;
    }

    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions imageOptions) {
        WebPFrameIterator iterator = new WebPFrameIterator(stream.getBaseStream(), imageOptions);
        try {
            return iterator.isHeaderValid();
        } finally {
            // Disposes the iterator on both paths, including when the header check throws.
            iterator.dispose();
        }
    }

    @Override
    public ImageLoader createInstance() {
        return new IntCollection();
    }
}
