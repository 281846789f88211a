/*
 * Wraps the payload bytes as they are in a RawResource, with no parsing and no length checks.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.RawResource;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

/**
 * Raw resource loader.
 */
public final class RawResourceLoader implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        // Constant key 1025, distinct from the values the other loaders shown return.
        return 1025;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(final byte[] data) {
        return new RawResource(data);
    }
}
