/*
 * Registers PNG support: it reports a fixed format code, accepts a stream when its next 8 bytes
 * match the PNG signature, and creates a new PngLoader2 for each request.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imagecodec;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;

/**
 * Defines a loader factory specific to the .png image format.
 */
public class PngLoaderFactory implements LoaderFactory {
    @Override
    public final long getSupportedFormat() {
        return ((long) 16);
    }

    @Override
    public final boolean canLoad(StreamContainer2 stream, ImageLoadOptions loadOptions) {
        // The probe moves the stream 8 bytes forward, which load undoes with seekBegin.
        return PngLoader2.isPngSignature(stream);
    }

    @Override
    public final Loader createInstance() {
        // Each call creates a new loader, so no instance state is shared between loads apart from
        // the static lock.
        return new PngLoader2();
    }
}
