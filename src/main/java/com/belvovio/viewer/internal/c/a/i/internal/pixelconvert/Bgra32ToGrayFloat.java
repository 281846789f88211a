/*
 * Converts 4-byte pixels into one float gray value each. The value is written through
 * FloatColorWriter into 4 destination bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.colorio.floats.FloatColorWriter;

public class Bgra32ToGrayFloat extends PixelConverter {
    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int num21 = sourceOffset + sourceLineSize * l;
            int index = l * destinationRowBytes + destinationOffset;
            int num22 = num21;
            for (int i = 0; i < width; i++) {
                // Unlike the other 4-byte gray converters, the first byte is read as red and the
                // third as blue, so the 0.2126 weight applies to the first byte.
                byte r = sourceData[num22++];
                byte g = sourceData[num22++];
                byte b = sourceData[num22++];
                num22++;

                // The result is neither rounded nor normalized: it stays in the 0..255 range as a
                // float, for example 255.0 for white.
                float fltPixelValue = 0.2126f * (r & 255) + 0.7152f * (g & 255) + 0.0722f * (b & 255);

                FloatColorWriter.write(fltPixelValue, destinationData, index);

                // one 4-byte float per pixel
                index += 4;
            }
        }
    }
}
