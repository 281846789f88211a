/*
 * Writes one channel of each ARGB pixel as a four-byte unsigned value through
 * ByteConverter2.writeUnsignedInt. It widens the 8-bit value to the 32-bit range by multiplying it
 * by 16843009. Converter 0 picks red, 1 green, 2 blue and 3 alpha; any other value writes nothing,
 * and shift is not used.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ChannelIntConverter implements PixelConverter {

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        if (converter == 0) {
            for (int index = 0; index < length; index++) {
                // Multiplying by 16843009 repeats the byte in all four byte positions: 255 gives
                // 4294967295, the largest unsigned 32-bit value, and 0 gives 0. The long keeps
                // values above the int range intact.
                long value = (long) (16843009.0 * ((argbInput[startIndex++] >> 16) & 0xff) + 0.5d);
                ByteConverter2.writeUnsignedInt(value, output, outputIndex);
                // Each pixel takes four bytes, so the output needs 4 * length bytes from the first
                // outputIndex.
                outputIndex = outputIndex + 4;
            }
        } else if (converter == 1) {
            for (int i = 0; i < length; i++) {
                long value = (long) (16843009.0 * ((argbInput[startIndex++] >> 8) & 0xff) + 0.5d);
                ByteConverter2.writeUnsignedInt(value, output, outputIndex);
                outputIndex = outputIndex + 4;
            }
        } else if (converter == 2) {
            for (int i = 0; i < length; i++) {
                long value = (long) (16843009.0 * (argbInput[startIndex++] & 0xff) + 0.5d);
                ByteConverter2.writeUnsignedInt(value, output, outputIndex);
                outputIndex = outputIndex + 4;
            }
        } else if (converter == 3) {
            for (int i = 0; i < length; i++) {
                long value = (long) (16843009.0 * ((argbInput[startIndex++] >>> 24) & 0xff) + 0.5d);
                ByteConverter2.writeUnsignedInt(value, output, outputIndex);
                outputIndex = outputIndex + 4;
            }
        }
    }
}
