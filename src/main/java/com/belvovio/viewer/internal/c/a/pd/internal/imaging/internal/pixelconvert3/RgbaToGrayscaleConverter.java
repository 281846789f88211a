/*
 * Turns 4-byte pixels into 4-byte float luminance values. The first three bytes are weighted into
 * one float, which BitConverter2.converter.write stores at the current destination offset, and the
 * fourth byte is skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitconverter.BitConverter2;

public class RgbaToGrayscaleConverter extends PixelConverterBase {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int index;
        int cachedDst = 0;
        for (int y = 0; y < width; y++) {
            index = srcPos + (srcLineSize * y);
            cachedDst = dstPos + ((y * dstAlpha));

            for (int x = 0; x < srcRow; x++) {
                byte blue = colorPos[index++];
                byte green = colorPos[index++];
                byte red = colorPos[index++];

                // The brightness is not rounded and stays in the 0..255 range; a pixel of three
                // 255 bytes gives about 255.0.
                float brightness = ((red & 0xFF) * 0.2126F) + ((green & 0xFF) * 0.7152F) + ((blue & 0xFF) * 0.0722F);
                index++; // skip alpha stage
                // Each destination row starts dstAlpha bytes after the previous one. Within a row,
                // the offset moves by the size of a float.
                BitConverter2.converter.write(brightness, height, cachedDst);

                cachedDst += 4; // a float takes four bytes
            }
        }
    }
}
