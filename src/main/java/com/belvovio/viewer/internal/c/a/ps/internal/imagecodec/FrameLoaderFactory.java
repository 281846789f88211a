/*
 * Registers the frame loader under format code 4. canLoad probes by loading the header with true
 * as the second argument and accepts the stream when a header object comes back, and
 * createInstance returns a new FrameLoader on each call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifHeader;

public class FrameLoaderFactory implements LoaderFactory {
    @Override
    public final long getSupportedFormat() {
        return 4L;
    }

  
    @Override
    public final boolean canLoad(StreamContainer2 imageStream, ImageLoadOptions loadOptions) {
        return GifHeader.load(imageStream, true) != null;
    }

    @Override
    public final Loader createInstance() {
        return new FrameLoader();
    }
}
