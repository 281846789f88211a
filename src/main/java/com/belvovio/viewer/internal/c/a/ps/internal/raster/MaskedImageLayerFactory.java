/*
 * Creates a blend-state layer as ImageLayerFactory does, but takes a CellRange in place of a
 * scanline filler; it also exposes a source PixelFormat2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.CellRange;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.drawing.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;

public interface MaskedImageLayerFactory extends ResourceSource {
    ImageBlendState createLayer(StreamContainer2 input, long position, Countable psdHeader, CellRange mask, AntiDiagonalPaintContext foreground, AntiDiagonalPaintContext background, ImageLoadOptions options);
}
