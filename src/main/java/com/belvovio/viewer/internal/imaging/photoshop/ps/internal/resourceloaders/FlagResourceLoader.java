/*
 * Reads a one-byte boolean flag from the start of the payload into a FlagResource.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.FlagResource;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

/**
 * Flag resource loader.
 */
public class FlagResourceLoader implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        return 1040;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        FlagResource resource = new FlagResource();
        // Only a byte of exactly 1 is true, 0 and any other value give false, and an empty array
        // fails on the index.
        resource.setFlag(data[0] == 1);
        return resource;
    }
}
