/*
 * Wraps any payload unchanged in a generic resource, with no length or content checks, so it
 * accepts even an empty array.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class NullResourceLoader implements ImageDecoderFactory {

    @Override
    public final int getChannelCount() {
        throw new NotImplementedException();
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        return com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.GenericResource.create(data);
    }
}
