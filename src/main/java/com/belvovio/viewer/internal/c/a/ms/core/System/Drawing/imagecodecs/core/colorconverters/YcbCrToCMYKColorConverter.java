package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;

/**
 * Converts colors from YCbCr to CMYK pixel array.
 */
public class YcbCrToCMYKColorConverter extends ColorConverter {
    private static final int Scalebits = 16;
    private static final int OneHalf = 1 << (Scalebits - 1);

    private final JpegRangeLimitTable rangeLimitTable = JpegDecodingController.prepareRangeLimitTable();

    private int[] CbBTab;
    private int[] CbGTab;
    private int[] CrGTab;
    private int[] CrRTab;

    /**
     * Initializes a new instance of the YcbCrToCMYKColorConverter class.
     *
     * @param width               Image width.
     * @param height              Image height.
     * @param lineSize            Number of bytes per source line.
     * @param sourceFormat        Source data format.
     * @param desiredRectangle    The rectangle which should be converted.
     * @param destinationFormat   Destination data format.
     * @param destinationLineSize Number of bytes per destination line.
     */
    public YcbCrToCMYKColorConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat,
                                     Rectangle desiredRectangle,
                                     PixelDataFormat destinationFormat,
                                     int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat,
                destinationLineSize);
        buildTable();
    }

    /**
     * @param buffer                 Source data buffer.
     * @param offset                 Byte offset.
     * @param bitStart               Bit offset.
     * @param samplesCount           Count of samples.
     * @param linesCount             Count of lines.
     * @param destinationBuffer      Destination buffer.
     * @param destinationOffset      Destination  offset.
     * @param destinationBytesPerLine Destination stride width.
     */
    @Override
    protected void convert(byte[] buffer, int offset, int bitStart, int samplesCount, int linesCount, byte[] destinationBuffer,
                           int destinationOffset, int destinationBytesPerLine) {
        for (int line = 0; line < linesCount; line++)
        for (int j = destinationOffset + line * destinationBytesPerLine, i = offset + line * LineSize,
                end = i + samplesCount * 3; i < end; i += 3) {
            // Masking to 0..255 lets the samples index the 256-entry tables directly.
            short y = (short) (buffer[i] & 0xFF);
            short cb = (short) (buffer[i + 1] & 0xFF);
            short cr = (short) (buffer[i + 2] & 0xFF);

            // The range-limit table is read at its sample offset plus y plus the chroma term, so
            // the clamping comes from the table and needs no branches.
            int r = rangeLimitTable.getTable()[rangeLimitTable.getSampleRangeLimitOffset() + y + CrRTab[cr]] & 0xff;
            // The two green contributions are added at 2^16 scale and shifted once. The rounding
            // half is already included in CbGTab.
            int g = rangeLimitTable.getTable()[rangeLimitTable.getSampleRangeLimitOffset() + y
                    + JpegUtils.rightShift(CbGTab[cb] + CrGTab[cr], 16)] & 0xff;
            int b = rangeLimitTable.getTable()[rangeLimitTable.getSampleRangeLimitOffset() + y + CbBTab[cb]] & 0xff;

            double k = 1 - r / 255.0;
            double m = 1 - g / 255.0;
            double c = 1 - b / 255.0;

            // small_k is capped at 1.0 by the innermost min.
            double small_k = msMath.min(msMath.min(msMath.min(1.0d, k), m), c);

            // When small_k is within 0.001 of 1, the divisions below would divide by almost zero.
            // The k, m and c terms are zeroed instead.
            if (msMath.abs(small_k - 1) < 0.001d) {
                m = k = c = 0;
            } else {
                k = 1 - (k - small_k) / (1 - small_k);
                m = 1 - (m - small_k) / (1 - small_k);
                c = 1 - (c - small_k) / (1 - small_k);
            }

            // Each channel is clamped to 0..255 before the byte cast. Four bytes are written per
            // three source bytes.
            destinationBuffer[j++] = (byte) msMath.max(msMath.min(k * 0xFF, 255), 0);
            destinationBuffer[j++] = (byte) msMath.max(msMath.min(m * 0xFF, 255), 0);
            destinationBuffer[j++] = (byte) msMath.max(msMath.min(c * 0xFF, 255), 0);
            destinationBuffer[j++] = (byte) msMath.max(msMath.min(small_k * 0xFF, 255), 0);
        }
    }

    private static int FIX(double x) {
        // Rounds x * 65536 to the nearest integer; for example, FIX(1.772) = 116130.
        return (int) ((x * (1L << Scalebits) + 0.5));
    }

    private void buildTable() {
        // BUILD Cr . R =1.40200 *x table and Cb . B =1.77200 *x table
        this.CrRTab = new int[256];
        this.CbBTab = new int[256];
        this.CrGTab = new int[256];
        this.CbGTab = new int[256];

        for (int i = 0, x = -128; i < 256; i++, x++) {
            /*
             * i is the actual input pixel value, in the range 0..255 The Cb or Cr
             * value we're looking at is (i-128)
             */

            this.CrRTab[i] = JpegUtils.rightShift((FIX(1.40200) * x + OneHalf), Scalebits);
            this.CbBTab[i] = JpegUtils.rightShift((FIX(1.77200) * x + OneHalf), Scalebits);
            this.CrGTab[i] = (-FIX(0.71414) * x);
            this.CbGTab[i] = ((-FIX(0.34414) * x + OneHalf));
        }
    }
}
