/*
 * Declares a factory that builds a PSD image reader from raster data, offset, header and palette,
 * handing out a color info decoder through its parent interface.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.thirdparty.imaging.core.StreamContainer;
import com.belvovio.viewer.internal.psd.PsdHeader;

/**
 * Interface for creating PsdImageReader with options.
 *
 */
public interface PsdReaderFactoryWithOptions extends DecoderProvider {
    PsdImageReader createReader(StreamContainer rasterData, long dataOffset,
                                PsdHeader psdHeader, Palette palette);
}
