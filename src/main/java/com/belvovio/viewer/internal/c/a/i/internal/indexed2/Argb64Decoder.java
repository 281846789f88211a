/*
 * Decodes pixels stored as four little-endian 16-bit samples, 8 bytes each, read in the order b,
 * g, r, a. RasterDecoder.decode() chooses one of two paths. decodeToRaster copies the full 16-bit
 * samples into the data buffer. decodeToImage narrows each sample to 8 bits and writes packed ARGB
 * pixels with setRGB. Both paths walk the same source layout: 8 bytes per pixel, then padding
 * bytes at the end of each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.core.api.image.internal.bits.BitUtils;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
public class Argb64Decoder extends RasterDecoder {
    public Argb64Decoder(Bitmap2 sourceBitmap, PixelFormat2 sourceFormat, RasterData data) {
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
                // Each sample is two bytes with the low byte first, so bytes 0x34 then 0x12 give
                // 0x1234.
                int b = (channels[offset + 1] & 255) << 8 | channels[offset] & 255;
                int g = (channels[offset + 3] & 255) << 8 | channels[offset + 2] & 255;
                int r = (channels[offset + 5] & 255) << 8 | channels[offset + 4] & 255;
                int a = (channels[offset + 7] & 255) << 8 | channels[offset + 6] & 255;
                // All 16 bits are kept, and four consecutive elements are written per pixel with
                // red first, so the target buffer needs four elements per pixel.
                raster.setElem(bufferOffset++, r);
                raster.setElem(bufferOffset++, g);
                raster.setElem(bufferOffset++, b);
                raster.setElem(bufferOffset++, a);
                offset += 8;
            }

            // The source rows end in padding bytes and the destination rows in rowSkip elements.
            // Both must be skipped, or every later row would be shifted.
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
                int argb = 0;
                int b = (data[offset + 1] & 255) << 8 | data[offset] & 255;
                int g = (data[offset + 3] & 255) << 8 | data[offset + 2] & 255;
                int r = (data[offset + 5] & 255) << 8 | data[offset + 4] & 255;
                int a = data[offset + 6] & 255;
                // The low byte is added to the high byte times 255, and the sum is then shifted
                // right by 5. High byte 0x20 gives 8160, and 8160 >> 5 is 255, which is kept. High
                // byte 0x21 gives 8415 >> 5 = 262, which goes to BitUtils.to8Bit instead.
                a += (data[offset + 7] & 255) * 255;
                // reduce the 16-bit alpha to 8 bits
                if (a >> 5 > 255) {
                    a = BitUtils.to8Bit(a) & 255;
                } else {
                    a = a >> 5 & 255;
                }

                argb |= BitUtils.to8Bit(b) & 255;
                argb |= (BitUtils.to8Bit(g) & 255) << 8;
                argb |= (BitUtils.to8Bit(r) & 255) << 16;
                argb |= a << 24;
                buffer.setRGB(this.left + w, this.top + h, argb);
                offset += 8;
            }

            offset += this.padding;
        }

    }
}
