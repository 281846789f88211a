/*
 * Plugs TGA support into the loader factory contract. canLoad defers entirely to TgaLoader.isTga,
 * which reports false instead of throwing on bad input. createInstance returns a fresh TgaLoader
 * on every call, so no loader state is shared between loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class TgaLoaderDescriptor implements ImageLoaderFactory {
    @Override
    public final long getSupportedFormat() {
        return 16777216L;
    }

    @Override
    public final boolean canLoad(OffsetStream offsetStream, ImageDataOptions ros) {
        return TgaLoader.isTga(offsetStream);
    }

    @Override
    public final ImageLoader createInstance() {
        return new TgaLoader();
    }
}
