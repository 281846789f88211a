/*
 * Converts each block of pixels to the PixelConverter's destination format and passes the
 * converted bytes, with the same region, dpi and location, to the next sink.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngreading;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;

public class SampleExpander implements BytePixelSink {

    private final PixelConverter pixelModel;
    private final BytePixelSink next;

    public SampleExpander(PixelConverter pixelModel, BytePixelSink next) {
        this.pixelModel = pixelModel;
        this.next = next;
    }

    @Override
    public void writePixels(Rectangle2 row, byte[] source, Point2 dpi, Point2 loc) {
        // Size is destination bytes per pixel times the block area; e.g. 32 bits per pixel over a
        // 5x2 block gives 4 * 10 = 40 bytes.
        byte[] tmp = new byte[pixelModel.getDestPixelFormat().getBitsPerPixel() / 8 * row.getWidth() * row.getHeight()];
        pixelModel.convertBytes(row, source, 0, tmp, 0);
        next.writePixels(row, tmp, dpi, loc);
    }

    @Override
    public void writePixels(Rectangle2 row, byte[] source, Point2 dpi, Point2 loc, ContextOptions imageOptions) {
        writePixels(row, source, dpi, loc);
    }
}
