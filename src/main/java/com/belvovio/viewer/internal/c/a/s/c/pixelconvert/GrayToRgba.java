/*
 * Turns single-byte gray pixels into opaque 4-byte RGBA pixels for a block of rows.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class GrayToRgba extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int startIndex, int offsetX, int length, int minOutputBytes, byte[] output, int outStartIndex, int BytesForPack) {
        for (int i = 0; i < minOutputBytes; i++) {
            // minOutputBytes acts as the row count and BytesForPack as the output row stride, so
            // row 2 writes from outStartIndex + 2 * BytesForPack.
            int index = startIndex + this.srcLineSize * i;
            int j = outStartIndex + i * BytesForPack;
            for (int k = 0; k < length; k++) {
                byte gray = input[index + k];
                output[j++] = gray; // R = gray
                output[j++] = gray; // G = gray
                output[j++] = gray; // B = gray
                output[j++] = (byte) 0xFF; // A = opaque
            }
        }
    }
}
