/*
 * Factory that reports format code 8388608 and accepts a stream only when ApngLoader.isApng finds
 * an animation-control chunk before any terminal chunk. Each createInstance call returns a new
 * ApngLoader, and the options are not consulted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class ApngLoaderInfo implements ImageLoaderFactory {
    @Override
    public final long getSupportedFormat() {
        return 8388608L;
    }

    @Override
    public final boolean canLoad(OffsetStream stream, ImageDataOptions options) {
        return ApngLoader.isApng(stream);
    }

    @Override
    public final ImageLoader createInstance() {
        return new ApngLoader();
    }
}
