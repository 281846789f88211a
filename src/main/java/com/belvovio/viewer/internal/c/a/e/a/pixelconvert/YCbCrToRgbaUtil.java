/*
 * Converts 3-byte YCbCr samples to red, green, blue and a constant 0xFF through the fixed-point
 * tables and shared lookup data also used by YCbCrToRgb2. Its public static helpers each compute
 * one channel in floating point, with clamping and rounding, for a single pixel. convertRows does
 * not call them.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.graphics.engine.raster.image.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

public class YCbCrToRgbaUtil extends PixelConverter {

    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    private final MarkerSegment rgbaPaletteAlt;

    public YCbCrToRgbaUtil(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
        rgbaPaletteAlt = JpegScanDecoder.getSharedTable();
        initTables();
    }

    private static int toFixed(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        int rgbPaletteLength = rgbaPaletteAlt.getLength();
        byte[] paletteData = rgbaPaletteAlt.getData();
        // Source pixels are 3 bytes: Y, Cb, Cr. dst needs 4 bytes per source pixel, starting at
        // dstOffset.
        for (int row = 0; row < rows; row++) {
            int outIndex = dstOffset + row * dstStride;
            // Source rows are located with the inherited srcLineSize; inIndex moves three bytes
            // per sample and outIndex four.
            int inIndex = srcOffset + row * this.srcLineSize;
            for (int col = 0; col < samples; col++, inIndex += 3) {
                short y = (short) (src[inIndex] & 255);
                short cb = (short) (src[inIndex + 1] & 255);
                short cr = (short) (src[inIndex + 2] & 255);
                int nextIndex = outIndex + 1;
                // As in YCbCrToRgb2, the rounding term sits only in cbToGreen, so the sum is
                // rounded once by the shift.
                int green = MathUtils.shiftRight(crToGreen[cr] + cbToGreen[cb], 16);
                dst[outIndex] = paletteData[(rgbPaletteLength + y) + crToRed[cr]];
                outIndex = nextIndex + 1;
                dst[nextIndex] = paletteData[((rgbPaletteLength + y) + green) + 0];
                dst[outIndex] = paletteData[(rgbPaletteLength + y) + cbToBlue[cb]];
                outIndex++;
                // -1 stores 0xFF as the fourth byte.
                dst[outIndex] = -1;
                outIndex++;
            }
        }
    }

    /**
     * Only Y and Cr feed red. The sum is clamped to 0..255 and rounded by adding 0.5, so Y=100 and
     * Cr=200 give 100 + 1.402 × 72 = 200.94, stored as 201.
     */
    public static byte yccToRed(byte YData, byte CbData, byte CrData) {
        int CrVal = CrData & 0xFF;
        float RLTAccum = (YData & 0xFF) + 1.402f * (CrVal - 128);
        if (RLTAccum < 0f) {
            RLTAccum = 0f;
        } else if (RLTAccum > 255f) {
            RLTAccum = 255f;
        }
        int r = ((int) (RLTAccum + 0.5f)) & 0xFF;
        return (byte) r;
    }

    /**
     * Both chroma bytes pull green away from Y, and values of 128 cancel out, so Y=100 with
     * Cb=Cr=128 returns 100.
     */
    public static byte yccToGreen(byte YData, byte CbData, byte CrData) {
        int CbVal = CbData & 0xFF;
        int CrVal = CrData & 0xFF;
        float GLTAccum = (YData & 0xFF) - .34414f * (CbVal - 128) - .71414f * (CrVal - 128);
        if (GLTAccum < 0f) {
            GLTAccum = 0f;
        } else if (GLTAccum > 255f) {
            GLTAccum = 255f;
        }
        int g = ((int) (GLTAccum + 0.5f)) & 0xFF;
        return (byte) g;
    }

    /**
     * Only Y and Cb feed blue; Y=200 and Cb=255 give 425.04, which clamps to 255 and is returned
     * as the byte -1.
     */
    public static byte yccToBlue(byte YData, byte CbData, byte CrData) {
        int CbVal = CbData & 0xFF;
        float BLTAccum = (YData & 0xFF) + 1.772f * (CbVal - 128);
        if (BLTAccum < 0f) {
            BLTAccum = 0f;
        } else if (BLTAccum > 255f) {
            BLTAccum = 255f;
        }
        int b = ((int) (BLTAccum + 0.5f)) & 0xFF;
        return (byte) b;
    }

    /**
     * Fills 256 entries per table for chroma −128..127. Red and blue are rounded to whole offsets
     * here, while green stays in 16.16 so convertRows can combine its two terms.
     */
    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];
        int chroma = -128;
        for (int i = 0; i <= 255; chroma++) {
            crToRed[i] = MathUtils.shiftRight((toFixed(1.402) * chroma) + 32768, 16);
            cbToBlue[i] = MathUtils.shiftRight((toFixed(1.772) * chroma) + 32768, 16);
            crToGreen[i] = (-toFixed(0.71414)) * chroma;
            cbToGreen[i] = ((-toFixed(0.34414)) * chroma) + 32768;
            i++;
        }
    }

}
