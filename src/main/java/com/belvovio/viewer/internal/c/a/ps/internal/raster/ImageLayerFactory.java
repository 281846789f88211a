/*
 * Builds a blend-state layer from a stream position and header. It also takes a scanline filler,
 * foreground and background paint contexts, and load options, and getVersion reports a short
 * version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.drawing.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;

public interface ImageLayerFactory {
    short getVersion();

    ImageBlendState createLayer(StreamContainer2 input, long position, Countable psdHeader, ScanlineFiller fill, AntiDiagonalPaintContext foreground, AntiDiagonalPaintContext background, ImageLoadOptions options);
}
