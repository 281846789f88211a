/*
 * Copies one 8-bit channel of each ARGB pixel into one output byte, with converter choosing the
 * channel: 0 red, 1 green, 2 blue, 3 alpha. Any other converter value writes nothing, and shift is
 * not used.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;

public class ChannelByteConverter implements PixelConverter {

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        if (converter == 0) {
            for (int index = 0; index < length; index++) {
                // The mask drops the alpha byte and the sign bits that the arithmetic shift
                // carries down.
                byte value = (byte) ((argbInput[startIndex++] >> 16) & 0xff);
                output[outputIndex++] = value;
            }
        } else if (converter == 1) {
            for (int i = 0; i < length; i++) {
                byte value = (byte) ((argbInput[startIndex++] >> 8) & 0xff);
                output[outputIndex++] = value;
            }
        } else if (converter == 2) {
            for (int i = 0; i < length; i++) {
                byte value = (byte) (argbInput[startIndex++] & 0xff);
                output[outputIndex++] = value;
            }
        } else if (converter == 3) {
            for (int i = 0; i < length; i++) {
                // The unsigned shift moves alpha down without sign extension, so alpha 200 yields
                // 200 rather than a negative int.
                byte value = (byte) ((argbInput[startIndex++] >>> 24) & 0xff);
                output[outputIndex++] = value;
            }
        }
    }
}
