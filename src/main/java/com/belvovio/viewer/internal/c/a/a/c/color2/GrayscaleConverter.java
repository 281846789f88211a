/*
 * Reduces four-byte blue, green, red, alpha pixels to one luminance byte each, ignoring alpha.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class GrayscaleConverter extends PixelConverter {

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount,
                             int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int stride) {
        // By position, bytesWidth counts rows and rowCount counts pixels per row. Source rows are
        // lineSize bytes apart and destination rows are stride bytes apart.
        for (int row = 0; row < bytesWidth; row++) {
            int sourceRowStart = bufferedRowOffset + (row * lineSize);
            int destinationRowStart = destinationRowTo + (row * stride);

            for (int i = 0; i < rowCount; i++) {
                int sourceBufferOffset = sourceRowStart + (i * 4);

                byte b = sourceBuffer[sourceBufferOffset++];
                byte g = sourceBuffer[sourceBufferOffset++];
                byte r = sourceBuffer[sourceBufferOffset++];
                sourceBufferOffset++; // skip alpha

                // These are the Rec. 709 luma weights and they sum to 1, so white (255, 255, 255)
                // stays 255. Pure red at 255 gives 0.2126 * 255 = 54.213 before conversion to a
                // byte.
                double c =
                        0.2126d
                                * (double) (r & 0xff)
                                + 0.7152d
                                * (double) (g & 0xff)
                                + 0.0722d
                                * (double) (b & 0xff);

                destinationBuffer[destinationRowStart++] = CharFactory.toByte(c, 14);
            }
        }
    }

}
