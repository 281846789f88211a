/*
 * Packs pixels into one bit each, filling every byte from its most significant bit down; a bit is
 * set for a pixel unless that pixel is light and opaque, in which case it is cleared. The method
 * works one output byte at a time and starts at bit position shift in the first byte. It reads
 * each byte before writing it, so bits outside the written range keep their earlier values. Later
 * bytes start at bit 0.
 */
package com.belvovio.viewer.internal.pixelconversion;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class BitPacker implements PixelConverter {

    /**
     * Entry i is the bit for position i counted from the most significant end, so entry 0 is 0x80
     * and entry 7 is 0x01; inverseBitMasks holds their complements for clearing.
     */
    private static final int[] bitMasks = new int[8];
    private static final int[] inverseBitMasks = new int[8];

    static {
        for (int i = 0; i < 8; i++) {
            int value = 1 << (7 - (i % 8));

            bitMasks[i] = value;
            inverseBitMasks[i] = ~value;
        }
    }

    @Override
    public void convert(int converter, int[] argbInput, int startIndex, int length, byte[] output, int outputIndex, int shift) {
        while (length > 0) {
            // toBit is the exclusive end position within the current byte: shift 5 and length 10
            // give min(3, 10) + 5 = 8, so three bits go here; the next pass has shift 0 and length
            // 7, giving toBit 7.
            int toBit = MathHelper.Min(8 - shift, length) + shift;
            // Because + binds tighter than &, this is (256 + b) & 0xff, which equals the existing
            // byte as 0..255.
            int oldValue = 256 + output[outputIndex] & 0xff;
            for (int bit = shift; bit < toBit; bit++) {
                int rgb = argbInput[startIndex++];
                boolean white = ((rgb >> 16) & 255) > 127 &&
                        ((rgb >> 8) & 255) > 127 &&
                        (rgb & 255) > 127 &&
                        (rgb >>> 24 & 255) > 127;

                // light, opaque pixels clear their bit, all others set it
                if (white)
                    oldValue = oldValue & inverseBitMasks[bit];
                else
                    oldValue = oldValue | bitMasks[bit];
            }
            int count = toBit - shift;
            shift = 0;
            length -= count;
            output[outputIndex] = (byte) (oldValue & 255);
            // Only a byte filled through bit 7 moves the index on; a partial final byte leaves it
            // in place, and the loop then ends with length 0.
            if ((toBit % 8) == 0) {
                outputIndex++;
            }
        }
    }
}
