/*
 * Decodes rows of 3-byte pixels stored as b, g, r. The raster path copies the three bytes
 * unchanged into three consecutive buffer elements. The image path packs them into opaque ARGB
 * pixels one at a time with setRGB. Each source row ends with padding bytes, which both paths
 * skip.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
public class Rgb24Decoder extends RasterDecoder {

    public Rgb24Decoder(Bitmap2 sourceBitmap, PixelFormat2 sourceFormat, RasterData data) {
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
                int b = channels[offset++] & 255;
                int g = channels[offset++] & 255;
                int r = channels[offset++] & 255;
                // The channel order b, g, r is kept, so the buffer must expect three elements per
                // pixel in that order.
                raster.setElem(bufferOffset++, b);
                raster.setElem(bufferOffset++, g);
                raster.setElem(bufferOffset++, r);
            }

            offset += this.padding;
            // rowSkip moves the destination past any elements outside the region, so the next row
            // starts at its own offset.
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
                int b = data[offset++] & 255;
                int g = data[offset++] & 255;
                int r = data[offset++] & 255;
                // Alpha is forced to 255. Bytes 0x10, 0x20, 0x30 become 0xFF302010.
                buffer.setRGB(this.left + w, this.top + h, 255 << 24 | r << 16 | g << 8 | b);
            }

            offset += this.padding;
        }

    }
}
