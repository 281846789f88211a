/*
 * Reports color mode 0 and builds a RawPixelReader over the given stream, passing every argument
 * through unchanged.
 */
package com.belvovio.viewer.internal.shared.libs.imaging.core.codecs;

import com.belvovio.viewer.internal.shared.libs.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRowReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.RawPixelReader;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

public class Format0Provider implements PsdRasterFactory {

    /**
     * ImageCodecFactory copies this value into the ColorInfo it builds, so a factory wrapping this
     * provider reports mode 0.
     */
    @Override
    public short getColorMode() {
        return 0;
    }

    /**
     * Builds a new reader on each call without initializing it; ImageCodecFactory.createReader
     * calls initialize afterwards.
     */
    @Override
    public PsdRowReader createReader(StreamContainer reader, long rasterOffset, PsdHeader psdHeader, PixelRowWriter handler, ProviderStreamSource inputStreamProvider, ProviderStreamSource outputStreamProvider, ContextOptions options) {
        return new RawPixelReader(reader, rasterOffset, psdHeader, handler, inputStreamProvider, outputStreamProvider, options);
    }

}
