/*
 * Converts 4-byte pixels into gray-plus-alpha pairs. The gray byte is a rounded luma value and the
 * alpha byte is always fully opaque.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Bgra32ToGrayOpaque extends PixelConverter {
    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int num21 = sourceOffset + sourceLineSize * l;
            int index = l * destinationRowBytes + destinationOffset;
            int num22 = num21;
            for (int i = 0; i < width; i++) {
                byte b = sourceData[num22++];
                byte g = sourceData[num22++];
                byte r = sourceData[num22++];
                num22++;

                int intVal = 2126 * (r & 255) + 7152 * (g & 255) + 722 * (b & 255);
                destinationData[index++] = (byte) ((intVal / 10000) + (intVal % 10000 < 5000 ? 0 : 1));
                // -1 is byte 0xFF, so every pixel's second byte is 255 whatever the source's
                // fourth byte held.
                destinationData[index++] = -1;
            }
        }
    }
}
