/*
 * Declares a factory that reports the PSD color mode it handles and builds a row reader for raster
 * data at a stream offset from the header, a pixel row writer, two profile providers and load
 * options.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.thirdparty.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * Interface for creating PsdRowReader.
 *
 */
public interface PsdRasterFactory {
    short getColorMode();

    PsdRowReader createReader(StreamContainer rasterData, long dataOffset, PsdHeader psdHeader,
                              PixelRowWriter writer, ProviderStreamSource paletteProfileProvider, ProviderStreamSource cmykProfileProvider,
                              ContextOptions loadOptions);
}
