/*
 * Holds a list of mask bytes that each instance builds once from a pattern string, and combines
 * the low bit of a caller's byte list with that mask in place. The constructor builds the mask
 * through defaultBits and parseBits, and applyMask only reads it.
 */
package com.belvovio.viewer.internal.c.a.a.c.tables;

import com.belvovio.viewer.internal.common.lang.runtime.DisposableIterator;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BitStream {

    private List<Byte> bits;

    public BitStream() {
        this.bits = defaultBits();
    }

    private List<Byte> defaultBits() {
        return parseBits(StringUtils.concat(new String[]{"",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                ""}));
    }

    private static List<Byte> toByteList(byte[] src) {
        List<Byte> dest = new ArrayList<Byte>();
        for (byte b : src) dest.add(b);
        return dest;
    }

    /**
     * Walks the pattern one character at a time. Each digit 0-9 or lowercase a-f appends its byte
     * group to the list in order, and any other character, including uppercase letters, is
     * skipped.
     */
    private List<Byte> parseBits(String pattern) {
        char[] pattern2 = StringUtils.toCharArray(pattern);
        List<Byte> list = new ArrayList<Byte>();

        for (int i = 0; i < pattern2.length; i++) {
            if (pattern2[i] == '0')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '1')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '2')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '3')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '4')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '5')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '6')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '7')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '8')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == '9')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == 'a')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == 'b')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == 'c')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == 'd')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == 'e')
                list.addAll(toByteList(new byte[]{}));
            if (pattern2[i] == 'f')
                list.addAll(toByteList(new byte[]{}));
        }
        return list;
    }

    /**
     * Precondition: the list is no longer than the mask, or DisposableIterator is thrown before
     * anything changes. Each entry is replaced by the parity of its unsigned value plus the mask
     * byte at the same index, so 3 with mask 2 gives 5 % 2 = 1, and 1 with 1 gives 0. Mask entries
     * beyond the list's length are ignored.
     */
    public void applyMask(List<Byte> list) {
        if (list.size() > bits.size())
            throw new DisposableIterator("The bit stream is very large");

        for (int i = 0; i < list.size(); i++) {
            // Masking with 0xFF makes negative bytes unsigned, so the sum is never negative and %
            // 2 yields 0 or 1 rather than -1.
            int byte1 = list.get(i) & 0xFF;
            int byte2 = bits.get(i) & 0xFF;

            list.set(i, (byte) ((byte1 + byte2) % 2));
        }
    }
}
