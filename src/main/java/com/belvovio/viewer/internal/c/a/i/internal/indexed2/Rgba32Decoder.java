/*
 * Decodes rows of 4-byte pixels stored as b, g, r, a. The raster path writes either four separate
 * byte elements or one packed int per pixel, depending on the buffer's data type. The image path
 * packs each pixel into ARGB and can force it opaque for one target format. Both paths skip the
 * padding bytes at the end of each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
public class Rgba32Decoder extends RasterDecoder {
    public Rgba32Decoder(Bitmap2 sourceBitmap, PixelFormat2 sourceFormat, RasterData data) {
        super(sourceBitmap, sourceFormat, data);
    }

    @Override
    protected void decodeToRaster() {
        DataBuffer raster = this.getDataBuffer5();
        // byte buffers take one element per channel, int buffers one packed pixel
        boolean requiredChannelsReplacement = raster.getDataType() == 0;
        int offset = 0;
        byte[] channels = this.getRawBytes();
        int bufferOffset = this.getBufferOffset();
        int rowSkip = this.getRowSkip();

        for (int h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                int b = channels[offset++] & 255;
                int g = channels[offset++] & 255;
                int r = channels[offset++] & 255;
                int a = channels[offset++] & 255;
                // A byte buffer receives a, b, g, r in four elements, so bufferOffset advances by
                // 4. Any other buffer receives one int, so it advances by 1.
                if (requiredChannelsReplacement) {
                    raster.setElem(bufferOffset++, a);
                    raster.setElem(bufferOffset++, b);
                    raster.setElem(bufferOffset++, g);
                    raster.setElem(bufferOffset++, r);
                } else {
                    // The bytes b=0x10, g=0x20, r=0x30, a=0x80 pack to 0x80302010.
                    raster.setElem(bufferOffset++, a << 24 | r << 16 | g << 8 | b);
                }
            }

            offset += this.padding;
            bufferOffset += rowSkip;
        }
    }

    @Override
    protected void decodeToImage() {
        BufferedImage bitmap = this.getBitmap();
        int offset = 0;
        byte[] argb = this.getRawBytes();

        int h;
        for (h = 0; h < this.height; ++h) {
            for (int w = 0; w < this.width; ++w) {
                int b = argb[offset++] & 255;
                int g = argb[offset++] & 255;
                int r = argb[offset++] & 255;
                int a = argb[offset++] & 255;
                // For target format 139273 the stored alpha is ignored and 255 is used.
                if (this.getTargetFormat() == 139273) {
                    a = 255;
                }

                int value = a << 24 | r << 16 | g << 8 | b;
                bitmap.setRGB(this.left + w, this.top + h, value);
            }

            offset += this.padding;
        }

    }
}
