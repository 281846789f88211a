package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.engine.common.core.codecs.shared.color.conversion.util.ColorComponentScaling;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RasterCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionIterator;

/**
 * Base class for 64bit RGBA -> 32bit ARGB decoders.
 */
public abstract class SixteenBitDecoderBase extends AbstractPixelWriter {

    /**
     * Initializes a new instance of the {@link SixteenBitDecoderBase} class.
     *
     * @param image      The {@link RasterImage2}.
     * @param bitmapLock The {@link BitmapLock}.
     * @param source     The {@link PixelBuffer}.
     */
    protected SixteenBitDecoderBase(RasterImage2 image, BitmapLock bitmapLock, PixelBuffer source) {
        super(image, bitmapLock, source);
    }

    /**
     * Creates pixel writer function for the provided image layout.
     *
     * @return Returns a new {@link RegionIterator.CursorVisitor}.
     */
    @Override
    protected RegionIterator.CursorVisitor createWriter() {
        return new RegionIterator.CursorVisitor() {

            @Override
            public void visit(RasterCursor raster, ByteCursor bytes) {
                // Each pixel takes 8 bytes: four little-endian 16-bit channels in R, G, B, A
                // order.
                int br = bytes.read() & 0xFF;
                int bb = bytes.read() & 0xFF;
                int r16 = (bb << 8) | br;

                int br2 = bytes.read() & 0xFF;
                int bb2 = bytes.read() & 0xFF;
                int g16 = (bb2 << 8) | br2;

                int br3 = bytes.read() & 0xFF;
                int bb3 = bytes.read() & 0xFF;
                int b16 = (bb3 << 8) | br3;

                int br4 = bytes.read() & 0xFF;
                int bb4 = bytes.read() & 0xFF;
                int a16 = (bb4 << 8) | br4;

                // The raster receives full 16-bit values in B, G, R, A order, not the order they
                // were read in.
                raster.write(b16);
                raster.write(g16);
                raster.write(r16);
                raster.write(a16);
            }
        };
    }

    /**
     * Computes the 8 bit alpha value from a 16 bit one.
     *
     * @param al The low byte of the alpha value.
     * @param ah The high byte of the alpha value.
     * @return Returns the computed alpha value.
     */
    protected int computeAlpha(int al, int ah) {
        // The high byte is weighted by 255, not 256; for 0xFFFF this gives 255 + 255*255 = 65280.
        al += ah * 0xFF;
        // Shifting right by 5 divides by 32. Values below 0x2000 stay in 0..255 (0x1000 >> 5 =
        // 128); larger values go through ColorComponentScaling instead.
        if ((al >> 5) > 0x00FF) {
            return ColorComponentScaling.as8BitColorComponent(al) & 0xFF;
        } else {
            return (al >> 5) & 0xFF;
        }
    }
}
