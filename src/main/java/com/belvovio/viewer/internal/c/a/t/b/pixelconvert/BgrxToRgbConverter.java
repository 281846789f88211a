/*
 * Turns four-byte pixels stored as B, G, R plus an unused fourth byte into three-byte R, G, B
 * pixels. Source rows start sourceLineSize bytes apart and destination rows start convertedStride
 * bytes apart; each row reads width * 4 bytes and writes width * 3.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class BgrxToRgbConverter extends ColorConverter2 {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y) {
            int srcPos = rawOffset + y*sourceLineSize;
            int dstPos = y*convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x) {
                byte b = rawImage[srcPos++];
                byte g = rawImage[srcPos++];
                byte r = rawImage[srcPos++];
                // The fourth source byte is skipped, so its value never reaches the output.
                srcPos++;

                convertedImage[dstPos++] = r;
                convertedImage[dstPos++] = g;
                convertedImage[dstPos++] = b;
            }
        }
    }
}
