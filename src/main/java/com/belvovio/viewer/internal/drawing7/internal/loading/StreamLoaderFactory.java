/*
 * Factory for StreamLoader: it reports format code 64, returns a new StreamLoader on each
 * createInstance call, and accepts a stream only when PsdHeader.tryRead returns a header for it.
 */
package com.belvovio.viewer.internal.drawing7.internal.loading;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.internal.psdwriter.PsdHeader;

public class StreamLoaderFactory implements LoaderFactory {
    @Override
    public final long getSupportedFormat() {
        return 64;
    }

    @Override
    public final Loader createInstance() {
        return new StreamLoader();
    }

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer2, ImageLoadOptions imageLoadOptions) {
        // Only the header is probed here; load seeks to the beginning before reading, so wherever
        // tryRead leaves the stream does not affect loading.
        return PsdHeader.tryRead(streamContainer2) != null;
    }
}
