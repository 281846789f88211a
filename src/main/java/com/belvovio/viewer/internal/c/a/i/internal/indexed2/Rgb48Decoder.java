/*
 * Decodes pixels stored as three little-endian 16-bit samples, 6 bytes each, in the order b, g, r.
 * The raster path writes the full 16-bit values into three consecutive elements. The image path
 * narrows each value with BitUtils.to8Bit and writes opaque ARGB pixels through setRGB. Both paths
 * skip the padding bytes at the end of each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.core.api.image.internal.bits.BitUtils;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
public class Rgb48Decoder extends RasterDecoder {

    public Rgb48Decoder(Bitmap2 source, PixelFormat2 targetFormat, RasterData data) {
        super(source, targetFormat, data);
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
                // The samples are read at fixed offsets from the pixel start, so offset advances
                // by 6 only after all three are read.
                int b = (channels[offset + 1] & 255) << 8 | channels[offset] & 255;
                int g = (channels[offset + 3] & 255) << 8 | channels[offset + 2] & 255;
                int r = (channels[offset + 5] & 255) << 8 | channels[offset + 4] & 255;
                // The raster keeps the source order b, g, r and all 16 bits of each sample.
                raster.setElem(bufferOffset++, b);
                raster.setElem(bufferOffset++, g);
                raster.setElem(bufferOffset++, r);
                offset += 6;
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
                int b = (data[offset + 1] & 255) << 8 | data[offset] & 255;
                int g = (data[offset + 3] & 255) << 8 | data[offset + 2] & 255;
                int r = (data[offset + 5] & 255) << 8 | data[offset + 4] & 255;
                // -16777216 is 0xFF000000, so every pixel is written with alpha 255, whatever the
                // sample values.
                buffer.setRGB(this.left + w, this.top + h, -16777216 | (BitUtils.to8Bit(b) & 255) | (BitUtils.to8Bit(g) & 255) << 8 | (BitUtils.to8Bit(r) & 255) << 16);
                offset += 6;
            }

            offset += this.padding;
        }

    }
}
