/*
 * Registers the TIFF loader: canLoad probes the stream with ExifParser.parseTiffStream and puts
 * the base stream position back, and createInstance returns a new TiffLoader2 on each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class TiffLoaderFactory implements ImageLoaderFactory {
    public TiffLoaderFactory() {
    }

    @Override
    public long getSupportedFormat() {
        return 32;
    }

    @Override
    public boolean canLoad(OffsetStream streamContainer, ImageDataOptions options) {
        boolean result = true;
        try {
            // The probe reads from the stream, so the position is saved and restored for the
            // caller; the restore runs only when parsing returns without throwing.
            final long position = streamContainer.getBaseStream().getPosition();
            result = ExifParser.parseTiffStream(streamContainer, false) != null;
            streamContainer.getBaseStream().setPosition(position);
        } catch (ImageLoadException2 imageLoadException) {
            // ImageLoadException2 means the stream is not accepted as TIFF; other exceptions
            // propagate to the caller.
            result = false;
        }
        return result;
    }

    @Override
    public ImageLoader createInstance() {
        return new TiffLoader2();
    }
}
