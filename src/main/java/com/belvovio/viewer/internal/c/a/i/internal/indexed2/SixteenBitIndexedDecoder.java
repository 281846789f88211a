/*
 * Decodes one 16-bit little-endian value per pixel, 2 bytes each, with padding at the end of each
 * row. The raster path stores each value unchanged in one buffer element. The image path passes
 * each value to the subclass's mapColor and writes the returned ARGB with setRGB. Subclasses
 * choose only that mapping.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
abstract class SixteenBitIndexedDecoder extends RasterDecoder {
    protected SixteenBitIndexedDecoder(Bitmap2 source, PixelFormat2 targetFormat, RasterData data) {
        super(source, targetFormat, data);
    }

    @Override
    protected void decodeToRaster() {
        DataBuffer dataBuffer = this.getDataBuffer5();
        int offset = 0;
        byte[] data = this.getRawBytes();
        int bufferOffset = this.getBufferOffset();
        int rowSkip = this.getRowSkip();

        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                // little-endian 16-bit sample, stored unchanged
                int value = data[offset++] & 255 | (data[offset++] & 255) << 8;
                dataBuffer.setElem(bufferOffset++, value);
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
                // Values range from 0 to 65535 and are passed to mapColor as they are.
                int b = data[offset++] & 255 | (data[offset++] & 255) << 8;
                buffer.setRGB(this.left + w, this.top + h, this.mapColor(b));
            }

            offset += this.padding;
        }

    }

    /**
     * mapColor is given one 16-bit value and must return a packed ARGB int, which is handed
     * straight to setRGB.
     */
    protected abstract int mapColor(int value);
}
