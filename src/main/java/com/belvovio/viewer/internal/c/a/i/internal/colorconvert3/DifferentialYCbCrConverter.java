/*
 * Decodes horizontally differenced YCbCr samples: each byte is added, modulo 256, to the running
 * value of its component, and the rebuilt triple is converted to opaque ARGB through the base
 * class lookup table. The running values live in fields, so a row split over several chunks
 * continues where the last chunk stopped. onRowStart zeroes them, and onRowChunk advances them
 * over pixels that are passed over rather than written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.tiff3.TiffFrameInfo;

public class DifferentialYCbCrConverter extends YCbCrConverterBase {
    private final int pixelStep;
    // Running sums of the Y, Cb and Cr components; each sample is a difference to the previous pixel.
    private byte predictorRed;
    private byte predictorGreen;
    private byte predictorBlue;

    public DifferentialYCbCrConverter(int bitsPerPixel, int width, int height, Rectangle clipRegion, TiffFrameInfo frameInfo) {
        super(bitsPerPixel, width, height, clipRegion.copy(), frameInfo);
        // Byte distance between pixels, for example 3 at 24 bits per pixel. Components are read
        // from the first three bytes of each step.
        this.pixelStep = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object colors, int[] colorIndex, ByteBuffer data, int srcIndex, int bitOffset, int count) {
        int[] buffer = TypeHelper.cast(colors, int[].class);
        int y = this.predictorRed & 255;
        int Cb = this.predictorGreen & 255;
        int Cr = this.predictorBlue & 255;
        int[] table = this.lookupTable;

        for(int pixel = 0; pixel < count; ++pixel) {
            // The final mask keeps the sum in 0..255, so 250 plus a difference of 10 wraps to 4.
            y = y + (data.getByte(srcIndex) & 255) & 255;
            Cb = Cb + (data.getByte(srcIndex + 1) & 255) & 255;
            Cr = Cr + (data.getByte(srcIndex + 2) & 255) & 255;
            int r = table[y + 0] + table[Cr + 768] >> 16;
            int g = table[y + 256] + table[Cb + 1024] + table[Cr + 1280] >> 16;
            int b = table[y + 512] + table[Cb + 1536] >> 16;
            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }

            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }

            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }

            buffer[colorIndex[0]++] = 255 << 24 | r << 16 | g << 8 | b;
            srcIndex += this.pixelStep;
        }

        // Saved so that the next call for the same row starts from the last rebuilt pixel.
        this.predictorRed = (byte)y;
        this.predictorGreen = (byte)Cb;
        this.predictorBlue = (byte)Cr;
    }

    @Override
    protected void onRowChunk(ByteBuffer data, int srcIndex, int bitOffset, int count) {
        int y = this.predictorRed & 255;
        int Cb = this.predictorGreen & 255;
        int Cr = this.predictorBlue & 255;

        for(int pixel = 0; pixel < count; ++pixel) {
            // Same accumulation as decodePixels but without output, so pixels left of a clip still
            // update the running values.
            y = y + (data.getByte(srcIndex) & 255) & 255;
            Cb = Cb + (data.getByte(srcIndex + 1) & 255) & 255;
            Cr = Cr + (data.getByte(srcIndex + 2) & 255) & 255;
            srcIndex += this.pixelStep;
        }

        this.predictorRed = (byte)y;
        this.predictorGreen = (byte)Cb;
        this.predictorBlue = (byte)Cr;
    }

    @Override
    protected void onRowStart() {
        this.predictorRed = this.predictorBlue = this.predictorGreen = 0;
    }
}
