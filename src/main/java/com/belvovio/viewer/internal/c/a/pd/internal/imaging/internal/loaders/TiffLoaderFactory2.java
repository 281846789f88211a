package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * PSD file loader factory
 */
public class TiffLoaderFactory2 implements ImageLoaderFactory {
    /**
     * Gets the supported format.
     *
     * @return The supported format.
     */
    @Override
    public long getSupportedFormat() {
        return 64L;
    }

    /**
     * Creates the instance.
     *
     * @return The loader instance.
     */
    @Override
    public ImageLoader createInstance() {
        // Each call returns a new loader; TiffLoader3 has no fields, so instances share no state.
        return new TiffLoader3();
    }

    /**
     * Determines whether the specified stream can be loaded using the loader instance.
     *
     * @param stream  The stream to check.
     * @param options The loading options.
     * @return <c>true</c> if [can load] [the specified stream]; otherwise, <c>false</c>.
     */
    @Override
    public boolean canLoad(OffsetStream stream, ImageDataOptions options) {
        // Uses the strict header load, while the loader itself uses loadLenient. The stream
        // position is not restored here, but load seeks to the start itself.
        return com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader.load(stream) != null;
    }
}
