/*
 * Converts YCbCr samples to opaque packed ARGB in the same way as the other table decoders, but
 * reads each pixel's samples through a BitmapCodec instead of from fixed byte positions. beginRow
 * and writeSpan pass straight to that codec, so its state is reset and advanced by the same calls
 * the writer makes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutils.TypeHelper;

public class YCbCrTiledDecoder extends YCbCrDecoderBase {

    /**
     * Codec that supplies each pixel's sample bytes and moves the read position; it is held for
     * the decoder's lifetime.
     */
    private final BitmapCodec source;

    public YCbCrTiledDecoder(int size, int width, int height, Rectangle2 bounds, TiffImageInfo imageInfo, BitmapCodec source) {
        super(size, width, height, bounds.copy(), imageInfo);

        this.source = source;
    }

    @Override
    protected void convertPixels(Object result, int[] argb, ByteSource data, int offset, int arg0, int pixelCount) {
        int[] dst = TypeHelper.cast(result, int[].class);

        for (int i = 0; i < pixelCount; i++) {
            // A one-element array lets readRow report how far it read. The updated offset is used
            // for the next pixel, so a pixel's size is whatever the codec consumes.
            int[] position = {offset};
            byte[] yuv = source.readRow(data, position);
            offset = position[0];

            int r, g, b;
            // Only the first three returned bytes are used, as Y, Cb and Cr.
            int Y = yuv[0] & 0xff;
            int Cb = yuv[1] & 0xff;
            int Cr = yuv[2] & 0xff;

            r = yCbCrTable[Y + ZERO_OFFSET] + yCbCrTable[Cr + RED_CR_OFFSET] >> CHROMA_SHIFT;
            g = yCbCrTable[Y + RED_LUMA_OFFSET] + yCbCrTable[Cb + GREEN_CB_OFFSET] + yCbCrTable[Cr + BLUE_CR_OFFSET] >> CHROMA_SHIFT;
            b = yCbCrTable[Y + BLUE_LUMA_OFFSET] + yCbCrTable[Cb + BLUE_CB_OFFSET] >> CHROMA_SHIFT;

            if (r < 0) {
                r = 0;
            } else if (r > 0xff) {
                r = 0xff;
            }

            if (g < 0) {
                g = 0;
            } else if (g > 0xff) {
                g = 0xff;
            }

            if (b < 0) {
                b = 0;
            } else if (b > 0xff) {
                b = 0xff;
            }

            // Alpha is fixed at 0xff, and argb[0] advances once per pixel.
            dst[argb[0]++] = 0xff << 24 | r << 16 | g << 8 | b;
        }
    }

    /**
     * Resets the codec at the start of each row.
     */
    @Override
    protected void beginRow() {
        source.reset();
    }

    /**
     * Hands the span to the codec with the same arguments, without converting any pixels here.
     */
    @Override
    protected void writeSpan(ByteSource src, int offset, int arg0, int pixelCount) {
        source.writeSpan(src, offset, arg0, pixelCount);
    }
}
