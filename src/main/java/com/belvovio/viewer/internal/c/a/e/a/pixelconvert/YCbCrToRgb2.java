/*
 * Converts 3-byte YCbCr samples to 3-byte red, green, blue pixels using integer tables.
 * initTables, run from the constructor, turns each chroma byte into a red, blue or green offset in
 * 16.16 fixed point. convertRows adds these offsets to Y and looks the sum up in the data of a
 * table shared through JpegScanDecoder.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.graphics.engine.raster.image.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

public class YCbCrToRgb2 extends PixelConverter {
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    private final MarkerSegment rgbPalette = JpegScanDecoder.getSharedTable();

    public YCbCrToRgb2(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
        initTables();
    }

    /**
     * Scales to 16.16 fixed point, rounding to nearest: toFixed(1.402) is 91881 and toFixed(1.772)
     * is 116130.
     */
    private static int toFixed(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        // Every lookup index is getLength() + Y + an offset that can be negative, so the data must
        // reach about 227 entries below that base and 255 + 225 above it.
        int length = rgbPalette.getLength();
        byte[] data = rgbPalette.getData();
        for (int row = 0; row < rows; row++) {
            int outIndex = dstOffset + row * dstStride;
            int inIndex = srcOffset + row * this.srcLineSize;
            for (int col = 0; col < samples; col++, inIndex += 3) {
                short y = (short)(src[inIndex] & 255);
                short cb = (short)(src[inIndex + 1] & 255);
                short cr = (short)(src[inIndex + 2] & 255);
                int nextIndex = outIndex + 1;
                // The two green terms are summed before a single shift, so their rounding term,
                // carried only in cbToGreen, is applied once.
                int shiftRight = MathUtils.shiftRight(crToGreen[cr] + cbToGreen[cb], 16);
                // Output order is red, green, blue, three bytes per sample.
                dst[outIndex] = data[(length + y) + crToRed[cr]];
                outIndex = nextIndex + 1;
                dst[nextIndex] = data[(length + y) + shiftRight];
                dst[outIndex] = data[(length + y) + cbToBlue[cb]];
                outIndex++;
            }
        }
    }

    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];
        int chroma = -128;
        // chroma advances in the loop header and i in the body, so chroma is always i − 128. Entry
        // 255 of crToRed is (91881 × 127 + 32768) shifted right 16, which is 178.
        for (int i = 0; i <= 255; chroma++) {
            crToRed[i] = MathUtils.shiftRight((toFixed(1.402) * chroma) + 32768, 16);
            cbToBlue[i] = MathUtils.shiftRight((toFixed(1.772) * chroma) + 32768, 16);
            crToGreen[i] = (-toFixed(0.71414)) * chroma;
            cbToGreen[i] = ((-toFixed(0.34414)) * chroma) + 32768;
            i++;
        }
    }
}
