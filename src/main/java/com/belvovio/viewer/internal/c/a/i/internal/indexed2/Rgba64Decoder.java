/*
 * Decodes pixels stored as four little-endian 16-bit samples, 8 bytes each, in the order b, g, r,
 * a. The raster path copies all 16 bits as r, g, b, a. The image path unpremultiplies each color
 * channel with the 16-bit alpha through BitUtils.unpremultiply. For any channel where that throws
 * IllegalStateException, it divides the 8-bit reduced channel by the 8-bit alpha from computeAlpha
 * instead. The results are written as ARGB with setRGB, and both paths skip the padding at the end
 * of each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.core.api.image.internal.bits.BitUtils;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

public class Rgba64Decoder extends RasterDecoder {
    public Rgba64Decoder(Bitmap2 sourceBitmap, PixelFormat2 sourceFormat, RasterData data) {
        super(sourceBitmap, sourceFormat, data);
    }

    @Override
    protected void decodeToRaster() {
        DataBuffer raster = this.getDataBuffer5();
        int offset = 0;
        byte[] channels = this.getRawBytes();
        int bufferOffset = this.getBufferOffset();
        int rowSkip = this.getRowSkip();

        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                int b = (channels[offset + 1] & 255) << 8 | channels[offset] & 255;
                int g = (channels[offset + 3] & 255) << 8 | channels[offset + 2] & 255;
                int r = (channels[offset + 5] & 255) << 8 | channels[offset + 4] & 255;
                int a = (channels[offset + 7] & 255) << 8 | channels[offset + 6] & 255;
                // The elements are written red first, which differs from the source order b, g, r,
                // a.
                raster.setElem(bufferOffset++, r);
                raster.setElem(bufferOffset++, g);
                raster.setElem(bufferOffset++, b);
                raster.setElem(bufferOffset++, a);
                offset += 8;
            }

            offset += this.padding;
            bufferOffset += rowSkip;
        }

    }

    @Override
    protected void decodeToImage() {
        BufferedImage buffer = this.getBitmap();
        int offset = 0;
        byte[] data = this.getRawBytes();

        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                // The 8-bit alpha is computed up front so that any failing channel below can fall
                // back to it.
                int color = this.computeAlpha(data, offset);

                // each channel is unpremultiplied by the 16-bit alpha; on failure it is scaled by the 8-bit alpha
                try {
                    // The word passed holds the two alpha bytes in bits 16 to 31 and the channel's
                    // two bytes in bits 0 to 15. Byte offset+7 is not masked, so a high byte of
                    // 0x80 or more makes the word negative before the widening to long.
                    int c = BitUtils.unpremultiply((long) (data[offset + 7] << 24 | (data[offset + 6] & 255) << 16 | (data[offset + 5] & 255) << 8 | data[offset + 4] & 255));
                    // Only the red step takes alpha from the result. The green and blue steps keep
                    // just the low byte.
                    a = c >> 8 & 255;
                    r = c & 255;
                } catch (IllegalStateException e) {
                    a = color;
                    r = BitUtils.to8Bit((data[offset + 5] & 255) << 8 | data[offset + 4] & 255) & 255;
                    if (color != 0) {
                        // The fallback divides the channel by the 8-bit alpha with integer
                        // division. Red 100 with alpha 200 gives 25500 / 200 = 127. When alpha is
                        // 0 the division is skipped and the channel is left as it is.
                        r = r * 255 / color;
                    }
                }

                try {
                    g = BitUtils.unpremultiply((long) (data[offset + 7] << 24 | (data[offset + 6] & 255) << 16 | (data[offset + 3] & 255) << 8 | data[offset + 2] & 255)) & 255;
                } catch (IllegalStateException e) {
                    // When any channel fails, alpha is reset to the computed value, replacing what
                    // the red step may have set.
                    a = color;
                    g = BitUtils.to8Bit((data[offset + 3] & 255) << 8 | data[offset + 2] & 255) & 255;
                    if (color != 0) {
                        g = g * 255 / color;
                    }
                }

                try {
                    b = BitUtils.unpremultiply((long) (data[offset + 7] << 24 | (data[offset + 6] & 255) << 16 | (data[offset + 1] & 255) << 8 | data[offset] & 255)) & 255;
                } catch (IllegalStateException e) {
                    a = color;
                    b = BitUtils.to8Bit((data[offset + 1] & 255) << 8 | data[offset] & 255) & 255;
                    if (color != 0) {
                        b = b * 255 / color;
                    }
                }

                int argb = a << 24 | r << 16 | g << 8 | b;
                buffer.setRGB(this.left + w, this.top + h, argb);
                offset += 8;
            }

            offset += this.padding;
        }

    }

    // reduces the 16-bit alpha at the given pixel to 8 bits
    private int computeAlpha(byte[] data, int offset) {
        int a = data[offset + 6] & 255;
        a += (data[offset + 7] & 255) * 255;
        // The threshold uses the same shift as the unpremultiply fallback. A high byte of 1 and a
        // low byte of 0 give 255 >> 5 = 7. Sums above 8191 go to BitUtils.to8Bit.
        if (a >> 5 > 255) {
            return BitUtils.to8Bit(a) & 255;
        }

        return a >> 5 & 255;
    }
}
