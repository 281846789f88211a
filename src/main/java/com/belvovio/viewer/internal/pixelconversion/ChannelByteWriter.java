/*
 * Writes one 8-bit channel per pixel as one byte, like the plain channel copy, but reads it from
 * the array that ColorConversions.convertArgbDefault returns for the input. Converter 0 takes bits
 * 16..23, 1 bits 8..15, 2 bits 0..7 and 3 bits 24..31; any other value writes nothing, and shift
 * is not used.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing3.ColorConversions;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;

public class ChannelByteWriter implements PixelConverter {

    @Override
    public final void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        // The whole input array is passed in, not just the requested range, and startIndex is then
        // used to index the returned array.
        int[] rgb = ColorConversions.convertArgbDefault(argbInput);
        if (converter == 0) {
            for (int index = 0; index < length; index++) {
                int value = rgb[startIndex++];
                output[outputIndex++] = (byte) ((value >> 16) & 0xff);
            }
        } else if (converter == 1) {
            for (int i = 0; i < length; i++) {
                int value = rgb[startIndex++];
                output[outputIndex++] = (byte) ((value >> 8) & 0xff);
            }
        } else if (converter == 2) {
            for (int i = 0; i < length; i++) {
                int value = rgb[startIndex++];
                output[outputIndex++] = (byte) (value & 0xff);
            }
        } else if (converter == 3) {
            for (int i = 0; i < length; i++) {
                int val = rgb[startIndex++];
                // An arithmetic shift followed by the mask gives the same top byte as an unsigned
                // shift would.
                output[outputIndex++] = (byte) ((val >> 24) & 0xff);
            }
        }
    }
}
