/*
 * Writes one channel of each ARGB pixel as a two-byte value through ByteConverter2.writeShort. It
 * widens the 8-bit value to 16 bits by multiplying it by 257. Converter 0 picks red, 1 green, 2
 * blue and 3 alpha; any other value writes nothing, and shift is not used.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ChannelShortConverter implements PixelConverter {

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        if (converter == 0) {
            for (int index = 0; index < length; index++) {
                // The product of 257 and a byte spans 0..65535: 255 gives 65535, which the short
                // cast stores as -1 with the same 16-bit pattern, and 128 gives 32896, stored as
                // -32640.
                short value = (short) (int) (257.0 * ((argbInput[startIndex++] >> 16) & 0xff) + 0.5d);
                ByteConverter2.writeShort(value, output, outputIndex);
                // Each pixel takes two bytes, so the output needs 2 * length bytes from the first
                // outputIndex.
                outputIndex = outputIndex + 2;
            }
        } else if (converter == 1) {
            for (int i = 0; i < length; i++) {
                short value = (short) (int) (257.0 * ((argbInput[startIndex++] >> 8) & 0xff) + 0.5d);
                ByteConverter2.writeShort(value, output, outputIndex);
                outputIndex = outputIndex + 2;
            }
        } else if (converter == 2) {
            for (int i = 0; i < length; i++) {
                short value = (short) (int) (257.0 * (argbInput[startIndex++] & 0xff) + 0.5d);
                ByteConverter2.writeShort(value, output, outputIndex);
                outputIndex = outputIndex + 2;
            }
        } else if (converter == 3) {
            for (int i = 0; i < length; i++) {
                short value = (short) (int) (257.0 * ((argbInput[startIndex++] >>> 24) & 0xff) + 0.5d);
                ByteConverter2.writeShort(value, output, outputIndex);
                outputIndex = outputIndex + 2;
            }
        }
    }
}
