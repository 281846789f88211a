/*
 * Two independent byte-level helpers. packBitsToBytes groups a list of bit values into bytes, most
 * significant bit first. crc16 computes a CRC over the first length bytes of an array, using
 * polynomial 0x1021 and a starting value of zero.
 */
package com.belvovio.viewer.internal.gs1;

import com.belvovio.viewer.internal.thirdparty.barcode.api.impl.collections.List;
import com.belvovio.viewer.internal.thirdparty.barcode.api.impl.runtime.Operators;

import java.util.Iterator;

public class Gs1Encoding {

    /**
     * Compacts the bits to bytes.
     *
     * @param bits The input bits array.
     */
    public static List<Byte> packBitsToBytes(List<Byte> bits) {
        List<Byte> outBytes = new List<Byte>();
        byte byteData = 0;
        int bitCounter = 0;

        Iterator iterator = bits.getEnumerator();
        while (iterator.hasNext()) {
            // Only a value of exactly 1 sets a bit; any other value counts as 0. bitCounter 0 adds
            // 128 and 7 adds 1, so bits 1,0,1,1,0,0,0,1 give 128+32+16+1 = 0xB1.
            if (((Byte) iterator.next()).byteValue() == 1) {
                if (bitCounter == 7) byteData = (byte) ((byteData & 0xFF) + 1);
                if (bitCounter == 6) byteData = (byte) ((byteData & 0xFF) + 2);
                if (bitCounter == 5) byteData = (byte) ((byteData & 0xFF) + 4);
                if (bitCounter == 4) byteData = (byte) ((byteData & 0xFF) + 8);
                if (bitCounter == 3) byteData = (byte) ((byteData & 0xFF) + 16);
                if (bitCounter == 2) byteData = (byte) ((byteData & 0xFF) + 32);
                if (bitCounter == 1) byteData = (byte) ((byteData & 0xFF) + 64);
                if (bitCounter == 0) byteData = (byte) ((byteData & 0xFF) + 128);
            }

            bitCounter++;

            // Every eighth bit flushes one byte and resets the accumulator for the next group.
            if (bitCounter == 8) {
                outBytes.add(Byte.valueOf(byteData));
                byteData = 0;
                bitCounter = 0;
            }
        }

        // A trailing group of 1 to 7 bits is kept, zero-padded in its low bits.
        if (bitCounter > 0) {
            outBytes.addItem(Byte.valueOf(byteData));
        }

        return outBytes;
    }

    /**
     * Calculate CRC-16 checksum.
     *
     * @param data   Data to calculate checksum for.
     * @param length the data length
     */
    public static int crc16(Byte[] data, int length) {
        int poly = 0x1021;
        int crc = 0;
        int index = 0;

        // Reads data[0] through data[length - 1], so data must hold at least length entries.
        for (int i = 0; Operators.cast(Integer.valueOf(i), 8) < length; i++) {
            // c is the current data byte masked to the range 0..255.
            int c = Operators.cast(Integer.valueOf(0xFF
                    & Operators.uncheckedCast(Integer.valueOf(Operators.cast(data[Operators.uncheckedCast(Integer.valueOf(index), 8)], 6)), 8)), 9);

            // The high byte of crc is XORed with the data byte and placed in the high byte of
            // value, ready for eight shift rounds.
            int value = Operators.cast(Integer.valueOf(Operators.cast(Integer.valueOf(Operators.cast(Integer.valueOf(Operators.cast(Integer.valueOf(crc),
                    8) >> 8 ^ Operators.uncheckedCast(Integer.valueOf(c), 8)), 9)), 8) << 8), 9);

            for (int j = 0; Operators.cast(Integer.valueOf(j), 8) < 8; j++) {
                // When bit 15 is set, value is shifted left and XORed with poly; otherwise it is
                // only shifted. Eight rounds consume every bit of the byte.
                if ((Operators.uncheckedCast(Integer.valueOf(value), 8) & 0x8000) != 0) {
                    value = Operators.cast(Integer.valueOf(Operators.cast(Integer.valueOf(value),
                            8) << 1 ^ Operators.uncheckedCast(Integer.valueOf(poly), 8)), 9);
                } else {
                    value = Operators.cast(Integer.valueOf(Operators.cast(Integer.valueOf(value),
                            8) << 1), 9);
                }
            }

            // The old crc, shifted left one byte, is XORed with the processed value to give the
            // running checksum.
            crc = Operators.cast(Integer.valueOf(Operators.cast(Integer.valueOf(crc),
                    8) << 8 ^ Operators.uncheckedCast(Integer.valueOf(value), 8)), 9);
            index++;
        }
        return crc;
    }
}
