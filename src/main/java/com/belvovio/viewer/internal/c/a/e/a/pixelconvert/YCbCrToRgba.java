/*
 * Converts 3-byte YCbCr samples to four bytes per pixel using the same fixed-point tables and
 * shared lookup data as YCbCrToRgb2. It writes blue first, then green, then red, then a constant
 * 0xFF.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.MarkerSegment;
import com.belvovio.viewer.internal.graphics.engine.raster.image.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;

public class YCbCrToRgba extends PixelConverter {

    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    private final MarkerSegment rgbaPalette;

    public YCbCrToRgba(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
        // The shared table is fetched once here and read on every convertRows call.
        rgbaPalette = JpegScanDecoder.getSharedTable();
        initTables();
    }

    private static int toFixed(double value) {
        return (int) (value * 65536.0 + 0.5);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        int length = rgbaPalette.getLength();
        byte[] data = rgbaPalette.getData();
        for (int row = 0; row < rows; row++) {
            // Rows start at srcOffset plus the inherited sourceStride times the row, and index
            // then advances three bytes per sample.
            int rowIdx = srcOffset + (row * sourceStride);
            int outputStartPos = (row * dstStride) + dstOffset;
            int index = rowIdx;
            for (int col = 0; col < samples; col++) {
                byte yDataByte = src[index++];
                byte cbDataByte = src[index++];
                byte crDataByte = src[index++];
                // For Y=128 and Cb=Cr=128 every chroma offset is 0 (32768 shifted right 16), so
                // all three colour bytes come from data[length + 128].
                dst[outputStartPos++] = data[(length + (yDataByte & 255)) + cbToBlue[cbDataByte & 255]];
                dst[outputStartPos++] = data[(length + (yDataByte & 255)) + MathUtils.shiftRight(cbToGreen[cbDataByte & 255] + crToGreen[crDataByte & 255], 16)];
                dst[outputStartPos++] = data[(length + (yDataByte & 255)) + crToRed[crDataByte & 255]];
                // -1 is 0xFF, the fourth byte of every pixel.
                dst[outputStartPos++] = -1;
            }
        }
    }


    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];
        int chroma = -128;
        for (int i = 0; i <= 255; chroma++) {
            // Red and blue offsets are rounded to whole values here; the green terms stay
            // unshifted so convertRows can add them and round once.
            crToRed[i] = MathUtils.shiftRight((toFixed(1.402) * chroma) + 32768, 16);
            cbToBlue[i] = MathUtils.shiftRight((toFixed(1.772) * chroma) + 32768, 16);
            crToGreen[i] = (-toFixed(0.71414)) * chroma;
            cbToGreen[i] = ((-toFixed(0.34414)) * chroma) + 32768;
            i++;
        }
    }

}
