/*
 * Makes new byte arrays from existing ones: one method XORs every byte with a single value, and
 * the others pad or truncate an array to a target length, giving back the input array itself when
 * its length already matches.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

class ByteArrays {
    /**
     * Returns a new array of the same length and leaves the input unchanged; for example, with
     * twist 0x0F the byte 0x35 becomes 0x3A.
     */
    static byte[] xorBytes(byte[] bs, byte twist) {
        var bs2 = new byte[bs.length];
        var index = 0;

        while (index < bs.length) {
            bs2[index] = (byte) (bs[index] & 0xFF ^ twist & 0xFF);
            ++index;
        }

        return bs2;
    }

    static byte[] resizeWithDefaultPadding(byte[] data, long newLength) {
        // The padding byte is always 0x36, so resizing {1, 2} to length 4 gives {1, 2, 0x36,
        // 0x36}.
        return ByteArrays.resize(data, newLength, (byte) 0x36);
    }

    // Pads with paddingValue or truncates so the result has the unsigned 32-bit length newLength.
    static byte[] resize(byte[] data, long newLength, byte paddingValue) {
        // The same array instance is returned here, so callers that write to the result also
        // change the input.
        if (data.length == (newLength & 0xFFFFFFFFL)) {
            return data;
        }

        if (data.length < (newLength & 0xFFFFFFFFL)) {
            var arr = new byte[(int) (newLength & 0xFFFFFFFFL)];
            BaseArray.copyArray(BaseArray.wrap(data), BaseArray.wrap(arr), data.length);

            for (int i = data.length; i < (newLength & 0xFFFFFFFFL); ++i) {
                arr[i] = paddingValue;
            }

            return arr;
        }

        // When data is longer, only the first newLength bytes are kept.
        var arr2 = new byte[(int) (newLength & 0xFFFFFFFFL)];
        BaseArray.copyArrayLong(BaseArray.wrap(data), BaseArray.wrap(arr2), newLength & 0xFFFFFFFFL);
        return arr2;
    }
}
