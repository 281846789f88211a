package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

/**
 * Converts colors from YCCK to CMYK pixel array.
 */
public class YcckToCmykConverter extends ColorConverter {
    /**
     * Initializes a new instance of the YcckToCmykConverter class.
     *
     * @param width               Image width.
     * @param height              Image height.
     * @param lineSize            Number of bytes per source line.
     * @param sourceFormat        Source data format.
     * @param desiredRectangle    The rectangle which should be converted.
     * @param destinationFormat   Destination data format.
     * @param destinationLineSize Number of bytes per destination line.
     */
    public YcckToCmykConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat,
                               Rectangle desiredRectangle,
                               PixelDataFormat destinationFormat,
                               int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat,
                destinationLineSize);
    }

    /**
     * @param buffer                 Source data buffer.
     * @param offset                 Offset.
     * @param bitStart               Bit offset.
     * @param samplesCount           Count of samples.
     * @param linesCount             Count of lines.
     * @param destinationBuffer      Destination buffer.
     * @param destinationOffset      Destination offset.
     * @param destinationBytesPerLine Destination stride width.
     */
    @Override
    protected void convert(byte[] buffer, int offset, int bitStart, int samplesCount, int linesCount, byte[] destinationBuffer,
                           int destinationOffset, int destinationBytesPerLine) {
        this.SourceFormat.getChannelsCount();

        // Source rows advance by LineSize and destination rows by destinationBytesPerLine, so any
        // padding at the end of a row is skipped on both sides.
        for (int j = 0; j < linesCount; j++) {
            int jSourceOffset = offset + this.LineSize * j;
            int jDestinationOffset = destinationOffset + destinationBytesPerLine * j;

            int jSourceIndex = jSourceOffset;
            int jDestinationIndex = jDestinationOffset;
            // Each sample uses four bytes in and four bytes out.
            for (int i = 0; i < samplesCount; i++) {
                byte Y = buffer[jSourceIndex++];
                byte Cb = buffer[jSourceIndex++];
                byte Cr = buffer[jSourceIndex++];
                byte K = buffer[jSourceIndex++];

                // inverted RGB values give C, M and Y; K is copied through
                double r = 255.0 - ((Y & 0xFF) + (Cr & 0xFF) * 1.402 - 179.456);
                // 135.45984 = (0.34414 + 0.71414) * 128, which centres both chroma terms.
                double g = 255.0 - ((Y & 0xFF) - 0.34414 * (Cb & 0xFF) - 0.71414 * (Cr & 0xFF) + 135.45984);
                double b = 255.0 - ((Y & 0xFF) + 1.7718 * (Cb & 0xFF) - 226.816);

                // Clamping to 0..255 before the byte cast stops negative or large values from
                // wrapping.
                destinationBuffer[jDestinationIndex++] =
                        (byte) (msMath.max(0, msMath.min(0xff, r)));
                destinationBuffer[jDestinationIndex++] =
                        (byte) (msMath.max(0, msMath.min(0xff, g)));
                destinationBuffer[jDestinationIndex++] =
                        (byte) (msMath.max(0, msMath.min(0xff, b)));
                // K is passed through unchanged.
                destinationBuffer[jDestinationIndex++] = K;
            }
        }
    }
}
