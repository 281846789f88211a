/*
 * Creates a layer reader over a stream position and header that passes rows to a ScanlineWriter,
 * and reports a short version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;

public interface ImageLayerReaderFactory {
    short getVersion();

    ImageLayerReader createLayer(StreamContainer2 input, long position, Countable psdHeader, ScanlineWriter dec);
}
