package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.imaging.engine.common.core.codecs.shared.color.conversion.util.ColorComponentScaling;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;

/**
 * Decodes 64 bit RGBA images into packed 32bit ARGB format.
 */
public class SixteenBitRgbaDecoder extends SixteenBitDecoderBase {

    /**
     * Initializes a new instance of the {@link SixteenBitRgbaDecoder} class.
     *
     * @param image The {@link RasterImage2}.
     * @param lock  The {@link BitmapLock}.
     * @param data  The {@link PixelBuffer}.
     */
    public SixteenBitRgbaDecoder(RasterImage2 image, BitmapLock lock, PixelBuffer data) {
        super(image, lock, data);
    }

    /**
     * Reads the pixel data.
     *
     * @param bytes The {@link ByteCursor} bytes.
     * @return Returns the pixel data as integer.
     */
    @Override
    protected int readPixel(ByteCursor bytes) {
        int br = bytes.read() & 0xFF;
        int bb = bytes.read() & 0xFF;
        // Each 16-bit channel is little-endian with the low byte read first; for example, bytes
        // 0x34, 0x12 give 0x1234.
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

        // Colors are narrowed by ColorComponentScaling while alpha goes through computeAlpha, so
        // the two can round differently.
        int r8 = ColorComponentScaling.as8BitColorComponent(r16) & 0xFF;
        int g8 = ColorComponentScaling.as8BitColorComponent(g16) & 0xFF;
        int b8 = ColorComponentScaling.as8BitColorComponent(b16) & 0xFF;
        // Alpha is split back into its low and high bytes, which is the form computeAlpha expects.
        int a8 = computeAlpha(a16 & 0xFF, (a16 >> 8) & 0xFF);

        // Packed with alpha in the top byte, then blue, green, and red in the lowest byte.
        return ((a8 << 24) | (b8 << 16) | (g8 << 8) | r8);
    }
}
