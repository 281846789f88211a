/*
 * Converts 3-byte Y, Cb, Cr pixels into 16-bit 5-5-5 RGB pixels stored low byte first. The static
 * helpers of YCbCrToRgba32PngConverter turn each pixel into 8-bit R, G and B. Each channel is then
 * rescaled from 0-255 to 0-31 with rounding and packed into bits 10-14, 5-9 and 0-4, which leaves
 * bit 15 at zero. The constructor also fetches a range-limit table and builds four fixed-point
 * chroma tables.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;

public class YCbCrToRgb16Converter extends ColorConverter {
    private static final int Scalebits = 16;
    /**
     * Largest 5-bit channel value; it serves as both the rescaling target and the packing mask.
     */
    private static final int ByteMask = 31;
    private static final int OneHalf = 1 << (Scalebits - 1);

    private final JpegRangeLimitTable rangeLimitTable;

    private int[] CrRTab;
    private int[] CbBTab;
    private int[] CrGTab;
    private int[] CbGTab;

    private static final int SampleSize = 3;

    public YCbCrToRgb16Converter(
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

        // Must be assigned before buildTable runs; being final, it is set exactly once per
        // instance.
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
            // Each destination row holds 2 bytes per pixel and starts destinationLineStride bytes
            // after the previous one.
            int destinationIndex = destinationStartOffset + n * destinationLineStride;

            int x = index;
            for (int i = 0; i < width; ++i) {
                byte y = data[x++];
                byte cb = data[x++];
                byte cr = data[x++];

                byte r = YCbCrToRgba32PngConverter.yCbCrToRed(y, cb, cr);
                byte g = YCbCrToRgba32PngConverter.yCbCrToGreen(y, cb, cr);
                byte b = YCbCrToRgba32PngConverter.yCbCrToBlue(y, cb, cr);

                // Divides by 255/31 (about 8.226) and adds 0.5 before truncating, so 255 maps to
                // 31, 128 to 16 and 0 to 0.
                int rr = (int) ((r & 0xFF) / ((double) 0xFF / ByteMask) + 0.5);
                int gg = (int) ((g & 0xFF) / ((double) 0xFF / ByteMask) + 0.5);
                int bb = (int) ((b & 0xFF) / ((double) 0xFF / ByteMask) + 0.5);

                // Red takes bits 10-14, green 5-9 and blue 0-4, so white packs to 0x7FFF.
                int pixel = ((rr & ByteMask) << 10) | ((gg & ByteMask) << 5) | (bb & ByteMask);

                // The low byte is written first, so 0x7FFF is stored as 0xFF followed by 0x7F.
                destinationBuffer[destinationIndex++] = (byte) (pixel & 0xFF);
                destinationBuffer[destinationIndex++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }

    /**
     * Scales by 65536 and rounds to nearest, e.g. fix(1.77200) = 116130.
     */
    private static int fix(double x) {
        return ((int) ((x) * (1L << Scalebits) + 0.5));
    }

    /**
     * Allocates four 256-entry tables. The red and blue tables hold whole-number offsets after the
     * shift; the two green tables stay in 16.16 scale, and CbGTab carries OneHalf.
     */
    private void buildTable() {
        CrRTab = new int[(int) (256)];
        CbBTab = new int[(int) (256)];
        CrGTab = new int[(int) (256)];
        CbGTab = new int[(int) (256)];

        // x runs from -128 upward, so each table index stands for the chroma value minus 128, with
        // index 128 meaning zero chroma.
        for (int i = 0, x = -128; i < 255; i++, x++) {
            /* i is the actual input pixel value, in the range 0..MAXJSAMPLE */
            /* The Cb or Cr value we are thinking of is x = i - CENTERJSAMPLE */
            /* Cr=>R value is nearest int to 1.40200 * x */
            CrRTab[i] = (JpegUtils.rightShift(YCbCrToRgb16Converter.fix(1.40200) * x + YCbCrToRgb16Converter.OneHalf, YCbCrToRgb16Converter.Scalebits));
            /* Cb=>B value is nearest int to 1.77200 * x */
            CbBTab[i] = (JpegUtils.rightShift(YCbCrToRgb16Converter.fix(1.77200) * x + YCbCrToRgb16Converter.OneHalf, YCbCrToRgb16Converter.Scalebits));
            /* Cr=>G value is scaled-up -0.71414 * x */
            CrGTab[i] = (-YCbCrToRgb16Converter.fix(0.71414) * x);
            /* Cb=>G value is scaled-up -0.34414 * x, plus OneHalf */
            CbGTab[i] = (-YCbCrToRgb16Converter.fix(0.34414) * x + YCbCrToRgb16Converter.OneHalf);
        }
    }
}
