/*
 * Creates a layer reader from a stream position, a header and a CellRange, and also exposes a
 * source PixelFormat2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.CellRange;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;

public interface MaskedImageLayerReaderFactory extends ResourceSource {
    ImageLayerReader createLayer(StreamContainer2 input, long pos, Countable psdHeader, CellRange resource);
}
