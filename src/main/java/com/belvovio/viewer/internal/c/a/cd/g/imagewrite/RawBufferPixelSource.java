/*
 * Feeds the raw byte buffer of a four-byte-per-pixel BufferedImage to the PNG encoding pipeline as
 * RGBA. The constructor fixes the state that getState returns to the options' palette and a 32-bit
 * RGBA pixel format. encodeBlock copies the whole buffer with each pixel's bytes reversed and
 * passes it to the scanline filter in one call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imagewrite;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.PngOptions2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.c.a.imaging.core.types.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class RawBufferPixelSource implements StreamEncoder {

    private final BufferedImage image;
    private final ConditionalOperand header;

    public RawBufferPixelSource(BufferedImage image, PngOptions2 options) {
        this.image = image;
        header = new ConditionalOperand();
        header.setPalette(options.getPalette());
        header.setPixelFormat(PixelFormat2.rgba32Bpp());
    }
    @Override
    public void encode(ColorModelSource context, ColorTransform callback) {
        // Only block encoding is offered; the per-pixel encode path throws on every call.
        throw new NotImplementedException2("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean hasMore() {
        // Returns true on every call, whatever encodeBlock has already sent.
        return true;
    }

    @Override
    public ConditionalOperand getState() {
        return header;
    }

    @Override
    public void encodeBlock(ColorModelSource context, ConditionalOperand header, ScanlineFilter algorithm) {
        // The cast requires a byte-backed raster, and the loop reads four bytes at a time, so the
        // length must be a multiple of four. Reordering into a new array leaves the image's own
        // buffer unchanged.
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // reverse the byte order of each 4-byte pixel (ABGR -> RGBA)
        byte[] flipped = new byte[data.length];
        for (int i = 0; i < data.length; i+=4) {
            flipped[i] = data[i+3];
            flipped[i+1] = data[i+2];
            flipped[i+2] = data[i+1];
            flipped[i+3] = data[i];
        }
        // The whole image goes in a single call, with two default-constructed points.
        algorithm.process(context, flipped, new Point2(), new Point2());
    }
}
