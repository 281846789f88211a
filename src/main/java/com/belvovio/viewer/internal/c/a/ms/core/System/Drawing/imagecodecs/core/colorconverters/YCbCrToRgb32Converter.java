/*
 * Converts 3-byte Y, Cb, Cr pixels into 4-byte pixels stored blue, green, red, alpha with alpha
 * fixed at 255. The channels come from the static helpers of YCbCrToRgba32PngConverter. Rows are
 * walked at LineSize in the source and destinationLineStride in the destination. The constructor
 * also fetches a range-limit table and fills four chroma tables in 16.16 fixed point.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;

public class YCbCrToRgb32Converter extends ColorConverter {
    private static final int Scalebits = 16;
    private static final int OneHalf = 1 << (Scalebits - 1);

    private final JpegRangeLimitTable rangeLimitTable;

    private int[] CrRTab;
    private int[] CbBTab;
    private int[] CrGTab;
    private int[] CbGTab;

    public YCbCrToRgb32Converter(
            int width,
            int height,
            int lineSize,
            PixelDataFormat sourceFormat,
            Rectangle desiredRectangle,
            PixelDataFormat destinationFormat,
            int destinationLineSize) {
        super(
                width,
                height,
                lineSize,
                sourceFormat,
                desiredRectangle.Clone(),
                destinationFormat,
                destinationLineSize);

        // Set once, before buildTable runs.
        this.rangeLimitTable = JpegDecodingController.prepareRangeLimitTable();

        buildTable();
    }

    @Override
    protected void convert(byte[] data,
                           int startIndex,
                           int startBitOffset,
                           int width,
                           int height,
                           byte[] destinationBuffer,
                           int destinationStartOffset,
                           int destinationLineStride) {

        int limitTableOffset = this.rangeLimitTable.getSampleRangeLimitOffset();
        int[] limitTable = this.rangeLimitTable.getTable();

        for (int n = 0; n < height; n++) {
            int index = startIndex + LineSize * n;
            // Destination rows hold 4 bytes per pixel, so a row needs at least 4 * width bytes
            // within destinationLineStride.
            int destinationIndex = destinationStartOffset + n * destinationLineStride;

            int x = index;
            for (int i = 0; i < width; ++i) {
                byte y = data[x++];
                byte cb = data[x++];
                byte cr = data[x++];

                // Blue comes first, then green, then red, then alpha.
                destinationBuffer[destinationIndex++] = YCbCrToRgba32PngConverter.yCbCrToBlue(y, cb, cr);
                destinationBuffer[destinationIndex++] = YCbCrToRgba32PngConverter.yCbCrToGreen(y, cb, cr);
                destinationBuffer[destinationIndex++] = YCbCrToRgba32PngConverter.yCbCrToRed(y, cb, cr);
                // Alpha is always 0xFF, so every output pixel is opaque.
                destinationBuffer[destinationIndex++] = (byte) 255;
            }
        }
    }

    /**
     * Scales by 65536 and rounds to nearest, e.g. FIX(1.40200) = 91881.
     */
    private static int FIX(double x) {
        return ((int) ((x) * (1L << Scalebits) + 0.5));
    }

    /**
     * Red and blue tables are shifted back to whole-number offsets; the green tables stay in 16.16
     * scale, with OneHalf folded into CbGTab.
     */
    private void buildTable() {
        CrRTab = new int[(256)];
        CbBTab = new int[(256)];
        CrGTab = new int[(256)];
        CbGTab = new int[(256)];

        // Each index i stands for chroma x = i - 128, so index 0 is -128 and index 128 is 0.
        for (int i = 0, x = -128; i < 255; i++, x++) {
            /* i is the actual input pixel value, in the range 0..MAXJSAMPLE */
            /* The Cb or Cr value we are thinking of is x = i - CENTERJSAMPLE */
            /* Cr=>R value is nearest int to 1.40200 * x */
            CrRTab[i] = (JpegUtils.rightShift(FIX(1.40200) * x + OneHalf, Scalebits));
            /* Cb=>B value is nearest int to 1.77200 * x */
            CbBTab[i] = (JpegUtils.rightShift(FIX(1.77200) * x + OneHalf, Scalebits));
            /* Cr=>G value is scaled-up -0.71414 * x */
            CrGTab[i] = (-FIX(0.71414) * x);
            /* Cb=>G value is scaled-up -0.34414 * x, plus OneHalf */
            CbGTab[i] = (-FIX(0.34414) * x + OneHalf);
        }
    }
}
