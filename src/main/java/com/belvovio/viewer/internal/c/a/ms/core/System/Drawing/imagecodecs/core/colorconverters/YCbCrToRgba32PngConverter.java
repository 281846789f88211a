package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;

/**
 * Converts colors from YCbCr to Rgba32 pixel array.
 */
public class YCbCrToRgba32PngConverter extends ColorConverter {
    /**
     * Fixed-point precision for the lookup tables: values are scaled by 2^16 = 65536.
     */
    private static final int Scalebits = 16;
    /**
     * Adding OneHalf (32768) before dropping the 16 fraction bits rounds to nearest instead of
     * truncating.
     */
    private static final int OneHalf = 1 << (Scalebits - 1);
    private final JpegRangeLimitTable rangeLimitTable = JpegDecodingController.prepareRangeLimitTable();
    private int[] CbBTab;
    private int[] CbGTab;
    private int[] CrGTab;
    private int[] CrRTab;

    /**
     * Initializes a new instance of the YCbCrToRgba32PngConverter class.
     *
     * @param width               Image width.
     * @param height              Image height.
     * @param lineSize            Number of bytes per source line.
     * @param sourceFormat        Source data format.
     * @param desiredRectangle    Desired rectangle.
     * @param destinationFormat   Destination data format.
     * @param destinationLineSize Number of bytes per destination line.
     */
    public YCbCrToRgba32PngConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
        // The tables are filled here, so they exist before any call to convert.
        buildTable();
    }

    /**
     * Converts specified buffer.
     *
     * @param buffer                 Bitmap data buffer.
     * @param offset                 Byte offset.
     * @param bitStart               Bit offset.
     * @param samplesCount           Number of samples.
     * @param linesCount             Number of lines.
     * @param destinationBuffer      Destination buffer.
     * @param destinationOffset      Current destination stream offset.
     * @param destinationBytesPerLine Number of bytes per line of the output stream.
     */
    @Override
    protected void convert(byte[] buffer, int offset, int bitStart, int samplesCount, int linesCount, byte[] destinationBuffer
            , int destinationOffset, int destinationBytesPerLine) {
        this.rangeLimitTable.getSampleRangeLimitOffset();
        this.rangeLimitTable.getTable();

        int j = 0;

        // Source pixels are packed three bytes each (Y, Cb, Cr), so buffer.length must be a
        // multiple of 3. Each pixel writes four bytes, so destinationBuffer needs buffer.length /
        // 3 * 4 bytes.
        for (int i = 0; i < buffer.length; i += 3) {
            byte y = (byte) (buffer[i + 0]);
            byte cb = (byte) (buffer[i + 1]);
            byte cr = (byte) (buffer[i + 2]);
            destinationBuffer[j++] = yCbCrToRed(y, cb, cr);
            destinationBuffer[j++] = yCbCrToGreen(y, cb, cr);
            destinationBuffer[j++] = yCbCrToBlue(y, cb, cr);
            // Alpha is always fully opaque.
            destinationBuffer[j++] = (byte) 255;
        }
    }

    /**
     * Red depends only on Y and Cr; Cb is accepted to keep the three methods alike. For example,
     * Y=100 and Cr=200 give 100 + 1.402 * 72 = 200.944, which rounds to 201.
     */
    public static byte yCbCrToRed(byte Y, byte Cb, byte Cr) {
        float R = (Y & 0xFF) + 1.4020F * ((Cr & 0xFF) - 128);
        // Clamps to 0..255 before the byte cast, so out-of-range sums saturate instead of
        // wrapping. Adding .5 before the int cast rounds to nearest.
        return (byte) (0xFF & (R < 0.0F ? 0 : R > 255.0F ? 255 : (int) (R + .5F)));
    }

    public static byte yCbCrToGreen(byte Y, byte Cb, byte Cr) {
        float G =
                (Y & 0xFF) - 0.34414F * ((Cb & 0xFF) - 128) - .71414F * ((Cr & 0xFF) - 128);
        return (byte) (0xFF & (G < 0.0F ? 0 : G > 255.0F ? 255 : (int) (G + .5F)));
    }

    /**
     * Blue depends only on Y and Cb. For example, Y=0 and Cb=255 give 1.772 * 127 = 225.044, which
     * rounds to 225.
     */
    public static byte yCbCrToBlue(byte Y, byte Cb, byte Cr) {
        float B =
                (Y & 0xFF) + 1.7720F * ((Cb & 0xFF) - 128);
        return (byte) (0xFF & (B < 0.0F ? 0 : B > 255.0F ? 255 : (int) (B + .5F)));
    }

    // converts to a fixed-point value with Scalebits fractional bits, rounded
    private static int fix(double x) {
        // For example, fix(1.402) = (int)(91881.472 + 0.5) = 91881.
        return (int) ((x * (1L << Scalebits) + 0.5));
    }

    private void buildTable() {
        // build Cr . R, Cb . B, Cr . G and Cb . G tables
        this.CrRTab = new int[256];
        this.CbBTab = new int[256];
        this.CrGTab = new int[256];
        this.CbGTab = new int[256];

        // x is the Cb or Cr value minus 128
        for (int i = 0, x = -128; i < 255; i++, x++) {
            this.CrRTab[i] = JpegUtils.rightShift((fix(1.40200) * x + OneHalf), Scalebits);
            this.CbBTab[i] = JpegUtils.rightShift((fix(1.77200) * x + OneHalf), Scalebits);
            // The green terms stay unshifted at full 2^16 scale. CbGTab carries the rounding half,
            // so their sum needs a single 16-bit shift when both are combined.
            this.CrGTab[i] = (-fix(0.71414) * x);
            this.CbGTab[i] = ((-fix(0.34414) * x + OneHalf));
        }
    }
}
