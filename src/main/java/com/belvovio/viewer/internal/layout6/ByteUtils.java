/*
 * Copies checked byte ranges and tests whether a record in a format buffer starts with a given
 * two-byte tag, some tests also requiring a following four-byte size.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

/**
 * Byte-array helper predicates and copying.
 */
class ByteUtils {
    static byte[] copyRange(byte[] b, int pos, int cb) {
        // Comparing pos with b.length - cb avoids overflow of pos + cb; with length 10, pos 8 and
        // cb 3 the test 8 > 7 throws, while cb 0 at pos 10 yields an empty array.
        if (cb < 0 || pos < 0 || pos > b.length - cb) {
            throw new InvalidOperationException2();
        }
        byte[] result = new byte[cb];
        BaseArray.copyArrayRange(BaseArray.wrap(b), pos, BaseArray.wrap(result), 0, cb);
        return result;
    }

    static boolean isCodeFortyThree(byte[] format, int ix) {
        int tag = (int)BinaryDates.readUInt(format, ix, 2);
        ix += 2;
        int cbSize = (int)BinaryDates.readUInt(format, ix, 4);
        return tag == 0x2b && cbSize == 0;
    }

    static boolean isCodeTwentyFive(byte[] format, int ix) {
        return (int)BinaryDates.readUInt(format, ix, 2) == 0x19;
    }

    static boolean isCodeFifteen(byte[] format, int ix) {
        int tag = (int)BinaryDates.readUInt(format, ix, 2);
        ix += 2;
        int cbSize = (int)BinaryDates.readUInt(format, ix, 4);
        return tag == 0x0f && cbSize == 2;
    }

    static boolean isCodeTwentyTwo(byte[] format, int ix) {
        long tag = BinaryDates.readUInt(format, ix, 2) & (long)0xffffffffL;
        return tag == 0x16;
    }
}
