/*
 * Records which code pages are present as single bits in a byte array. Each code page maps to its
 * position in the static codePages table, and that position becomes a bit number counted from byte
 * 16 of the array. The array is either supplied by the caller or a fresh 24-byte block, and
 * getBits hands back that same array, so marks land in the caller's buffer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.CodePageUtil;

/**
 * Bit flags marking code pages.
 */
final class CodePageFlags {
    /**
     * Code page 2 is mapped straight to 31, which is also where 2 sits in the table; any other
     * value is first passed through CodePageUtil.resolveCodePage with 1252 and then looked up,
     * giving -1 when absent.
     */
    private static int findCodePageIndex(final int codePage) {
        if (codePage == 2) {
            return 31;
        }
        final int resolvedCodePage = CodePageUtil.resolveCodePage(codePage, 1252);
        return ArrayReverser.indexOf(codePages, resolvedCodePage, 0, codePages.length);
    }

    /**
     * Table position is the bit number; 64 entries need 8 bytes, which fill bytes 16 to 23 of the
     * default 24-byte array.
     */
    private static int[] codePages;

    static {
        CodePageFlags.codePages = new int[] { 1252, 1250, 1251, 1253, 1254, 1255, 1256, 1257, 1258, 0, 0, 0, 0, 0, 0, 0, 874, 932, 936, 949, 950, 1361, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 869, 866, 865, 864, 863, 862, 861, 860, 857, 855, 852, 775, 737, 708, 850, 437 };
    }

    private byte[] bits;

    CodePageFlags(final byte[] bytes) {
        // A null argument gets a zeroed 24-byte array, which is large enough for every bit that
        // setBit can reach.
        this.bits = ((bytes == null) ? new byte[24] : bytes);
    }

    final byte[] getBits() {
        return this.bits;
    }

    final void markCodePage(final int codePage) {
        // The values -1 and 1 are ignored and leave the bits untouched.
        if (codePage == -1 || codePage == 1) {
            return;
        }
        final int index = findCodePageIndex(codePage);
        if (index >= 0) {
            setBit(16, index);
        }
    }

    /**
     * Worked example: offset 16 with i 17 gives byte 16 + 17/8 = 18 and bit 17 % 8 = 1, so mask
     * 0x02 is applied to byte 18.
     */
    private void setBit(final int offset, final int i) {
        final int offset2 = offset + i / 8;
        final int i2 = i % 8;
        final int newBits = this.bits[offset2] & 0xFF;
        final int newValue = (byte) (1 << i2) & 0xFF;
        this.bits[offset2] = (byte) ArchiveUtil.applyBit(newBits, newValue, true);
    }
}
