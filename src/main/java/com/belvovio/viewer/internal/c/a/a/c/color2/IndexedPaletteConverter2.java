/*
 * Turns three-byte Y, Cb, Cr pixels into four-byte red, green, blue, alpha pixels with alpha 255.
 * It uses the chroma tables inherited from YCbCrConverter and the byte table supplied by helper.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;

public class IndexedPaletteConverter2 extends YCbCrConverter {

    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount, int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int destinationRowFrom) {
        // Each channel is read from this table at the table offset plus the Y byte plus a chroma
        // term taken from the inherited tables.
        final int paletteOffset = helper.getTableOffset();
        final byte[] paletteSource = helper.getTable();

        for (int row = 0; row < bytesWidth; row++) {
            int sourceOffset = bufferedRowOffset + (row * lineSize);
            int destOffset = destinationRowTo + (row * destinationRowFrom);

            for (int column = 0; column < rowCount; column++) {

                byte y = sourceBuffer[sourceOffset++];
                byte cb = sourceBuffer[sourceOffset++];
                byte cr = sourceBuffer[sourceOffset++];

                destinationBuffer[destOffset++] = paletteSource[paletteOffset + (y & 0xff) + (crRedTable[cr & 0xff])];
                // For green, the Cb and Cr terms are added first, and the sum is shifted right by
                // 16 bits before it is used as an index.
                destinationBuffer[destOffset++] = paletteSource[paletteOffset + (y & 0xff) + (MathUtils.shiftRight(((cbGreenTable[cb & 0xff]) + (crGreenTable[cr & 0xff])), 16))];
                destinationBuffer[destOffset++] = paletteSource[paletteOffset + (y & 0xff) + (cbBlueTable[cb & 0xff])];
                destinationBuffer[destOffset++] = (byte) 255;
            }
        }
    }
}
