/*
 * Factory that reports format code 8 and accepts a stream only when both JpegLoader2.isJpeg and
 * JpegLoader2.containsStartOfScan return true for it, creating a new JpegLoader2 each time a
 * loader is requested.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;

public class PsdImageLoader implements LoaderFactory {
    @Override
    public final long getSupportedFormat() {
        return 8L;
    }

    @Override
    public final boolean canLoad(StreamContainer2 streamContainer, ImageLoadOptions loadOptions) {
        return JpegLoader2.isJpeg(streamContainer) && JpegLoader2.containsStartOfScan(streamContainer);
    }

    @Override
    public final Loader createInstance() {
        return new JpegLoader2();
    }
}
