/*
 * Converts 3-byte Y, Cb, Cr pixels into 3-byte pixels stored red, green, blue. Each channel comes
 * from the static helpers of YCbCrToRgba32PngConverter. Rows are walked at LineSize in the source
 * and destinationLineStride in the destination. The constructor also fetches a range-limit table
 * and fills four chroma tables in 16.16 fixed point.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;

public class YCbCrToRgb24PngConverter extends ColorConverter {
    private static final int Scalebits = 16;
    private static final int OneHalf = 1 << (Scalebits - 1);

    private final JpegRangeLimitTable rangeLimitTable;

    private int[] CrRTab;
    private int[] CbBTab;
    private int[] CrGTab;
    private int[] CbGTab;

    public YCbCrToRgb24PngConverter(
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

        // Assigned before buildTable runs, once per instance.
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

        // Converts width pixels of each of height rows; rows start LineSize and
        // destinationLineStride bytes apart.
        for (int row = 0; row < height; row++) {
            int destinationIndex = destinationStartOffset + row * destinationLineStride;
            // Three source bytes in, three destination bytes out per pixel.
            for (int x = 0, i = startIndex + row * LineSize; x < width; x++, i += 3) {
                byte y = data[i];
                byte cb = data[i + 1];
                byte cr = data[i + 2];

                // Red is written first, the reverse of the blue-first order in
                // YCbCrToRgb24Converter.
                destinationBuffer[destinationIndex++] = YCbCrToRgba32PngConverter.yCbCrToRed(y, cb, cr);
                destinationBuffer[destinationIndex++] = YCbCrToRgba32PngConverter.yCbCrToGreen(y, cb, cr);
                destinationBuffer[destinationIndex++] = YCbCrToRgba32PngConverter.yCbCrToBlue(y, cb, cr);
            }
        }

    }

    /**
     * Scales by 65536 and rounds to nearest, e.g. fix(0.71414) = 46802.
     */
    private static int fix(double x) {
        return ((int) ((x) * (1L << Scalebits) + 0.5));
    }

    /**
     * CrRTab and CbBTab end up as whole-number offsets after the shift. CrGTab and CbGTab keep the
     * 16.16 scale, with OneHalf added to CbGTab.
     */
    private void buildTable() {
        CrRTab = new int[(256)];
        CbBTab = new int[(256)];
        CrGTab = new int[(256)];
        CbGTab = new int[(256)];

        // The index-to-chroma mapping is x = i - 128, so index 128 stands for zero chroma.
        for (int i = 0, x = -128; i < 255; i++, x++) {
            /* i is the actual input pixel value, in the range 0..MAXJSAMPLE */
            /* The Cb or Cr value we are thinking of is x = i - CENTERJSAMPLE */
            /* Cr=>R value is nearest int to 1.40200 * x */
            CrRTab[i] = (JpegUtils.rightShift(fix(1.40200) * x + OneHalf, Scalebits));
            /* Cb=>B value is nearest int to 1.77200 * x */
            CbBTab[i] = (JpegUtils.rightShift(fix(1.77200) * x + OneHalf, Scalebits));
            /* Cr=>G value is scaled-up -0.71414 * x */
            CrGTab[i] = (-fix(0.71414) * x);
            /* Cb=>G value is scaled-up -0.34414 * x, plus OneHalf */
            CbGTab[i] = (-fix(0.34414) * x + OneHalf);
        }
    }
}
