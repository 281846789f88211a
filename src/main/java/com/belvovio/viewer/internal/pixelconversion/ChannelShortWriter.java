/*
 * Writes one channel per pixel as a 16-bit value, combining the two earlier steps. First it
 * converts the input with ColorConversions.convertArgbDefault, then it scales the chosen 8-bit
 * channel by 257 and narrows it with TypeHelper.castToShort. ByteConverter2.writeShort then writes
 * two bytes. Channel 0 takes bits 16..23, 1 bits 8..15, 2 bits 0..7 and 3 bits 24..31; any other
 * value writes nothing.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing3.ColorConversions;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ChannelShortWriter implements PixelConverter {

    @Override
    public final void convert(int channel, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        // The whole input array is converted, and startIndex is then used to index the returned
        // array.
        int[] rgb = ColorConversions.convertArgbDefault(argbInput);
        if (channel == 0) {
            for (int index = 0; index < length; index++) {
                // For a channel value of 200 the argument is 257 * 200 + 0.5 = 51400.5, which lies
                // above the positive short range before castToShort narrows it.
                ByteConverter2.writeShort(
                        TypeHelper.castToShort(257.0 * ((rgb[startIndex++] >> 16) & 0xff) + 0.5), output, outputIndex);
                outputIndex = outputIndex + 2;
            }
        } else if (channel == 1) {
            for (int index = 0; index < length; index++) {
                ByteConverter2.writeShort(
                        TypeHelper.castToShort(257.0 * ((rgb[startIndex++] >> 8) & 0xff) + 0.5), output, outputIndex);
                outputIndex = outputIndex + 2;
            }
        } else if (channel == 2) {
            for (int index = 0; index < length; index++) {
                ByteConverter2.writeShort(
                        TypeHelper.castToShort(257.0 * (rgb[startIndex++] & 0xff) + 0.5), output, outputIndex);
                outputIndex = outputIndex + 2;
            }
        } else if (channel == 3) {
            for (int index = 0; index < length; index++) {
                ByteConverter2.writeShort(
                        TypeHelper.castToShort(257.0 * ((rgb[startIndex++] >> 24) & 0xff) + 0.5), output, outputIndex);
                // Each pixel takes two bytes of output.
                outputIndex = outputIndex + 2;
            }
        }
    }
}
