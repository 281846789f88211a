/*
 * Declares a factory that builds a row reader from raster data at an offset, the PSD header, a
 * palette, two profile providers and load options, and through its parent interface also hands out
 * a color info decoder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.thirdparty.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * Interface for creating PsdRowReader with options.
 *
 */
public interface PsdRasterFactoryWithOptions extends DecoderProvider {
    PsdRowReader createReader(StreamContainer rasterData, long dataOffset,
                              PsdHeader psdHeader, Palette palette,
                              ProviderStreamSource paletteProfileProvider,
                              ProviderStreamSource cmykProfileProvider,
                              ContextOptions loadOptions);
}
