/*
 * Turns three-byte pixels into two-byte pixels by copying only the first source byte and following
 * it with 0xFF.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class Rgb24ToGray16Converter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {

        // -1 as a byte is 0xFF, the fixed second byte of every output pair.
        byte secondChannel = (byte) -1;
        int outIndex = 0;

        // convert each RGB24 pixel to Gray16 (R, 255)
        for (int row = 0; row < height; row++) {
            int srcIndex = sourceOffset + row * this.lineSize;
            // outIndex is reset from outputStride at each row, so its starting value of 0 is never
            // written to.
            outIndex = outputOffset + row * outputStride;
            for (int col = 0; col < width; col++, srcIndex += 3) {
                outputBuffer[outIndex]     = sourceBuffer[srcIndex];
                outputBuffer[outIndex + 1] = secondChannel;
                outIndex += 2; // move to next output pair
            }
        }
    }
}
