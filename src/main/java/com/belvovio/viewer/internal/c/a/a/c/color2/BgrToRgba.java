/*
 * Expands packed three-byte pixels stored blue, green, red into four-byte red, green, blue, alpha
 * pixels, with alpha always set to 0xff. It works row by row between two buffers whose row strides
 * are lineSize and the last parameter.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class BgrToRgba extends PixelConverter {

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth,
                             byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom) {
        // By position, bytesWidth counts rows and rowCount counts pixels per row; each source
        // pixel takes 3 bytes and each destination pixel takes 4.
        for (int row = 0; row < bytesWidth; row++) {
            int sourceRowStart = bufferedRowOffset + (row * lineSize);
            int destinationRowStart = destinationRowTo + (row * destinationRowFrom);

            for (int i = 0; i < rowCount; i++) {
                int sourceBufferOffset = sourceRowStart + (i * 3);

                byte b = sourceBuffer[sourceBufferOffset++];
                byte g = sourceBuffer[sourceBufferOffset++];
                byte r = sourceBuffer[sourceBufferOffset++];

                destinationBuffer[destinationRowStart++] = r;
                destinationBuffer[destinationRowStart++] = g;
                destinationBuffer[destinationRowStart++] = b;
                destinationBuffer[destinationRowStart++] = (byte) 0xff;
            }
        }
    }

}
