/*
 * Encodes chars to HZ bytes through ForeignData.hzTable's encodeMap. A char with a two-byte entry
 * is written inside a '~{' ... '~}' shift section, and a char with a one-byte entry is written
 * outside it. inShift carries the open or closed state across read calls, so consecutive two-byte
 * chars share one '~{' even across calls. A flush closes an open section with '~}' and resets. The
 * count-only read encodes into scratch space and restores inShift afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encodings;

import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

class HzEncoder extends CharEncoder {

    private ForeignData table = ForeignData.hzTable;

    private boolean inShift = false;


    @Override
    public int read(char[] chars, int index, int count, boolean flush) {
        // Each char can take 4 bytes (an escape plus two bytes), plus 6 more that leave room for a
        // closing '~}'. Example: 3 chars get 18 bytes.
        byte[] bytes = new byte[count * 4 + 6];
        // Saved so counting leaves the shift state as it was, even though a flush resets it.
        boolean savedShift = inShift;
        try {
            return read(chars, index, count, bytes, 0, flush);
        } finally {
            inShift = savedShift;
        }
    }


    @Override
    public int read(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || (charCount > chars.length - charIndex)) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        int charsEnd = charIndex + charCount;
        int start = byteIndex;

        while (charIndex < charsEnd) {
            char c = chars[charIndex];

            byte[] encoding = encodeChar(c);

            // two-byte chars other than '~' are written in shift mode between "~{" and "~}"
            if (encoding.length == 2) {
                // '~' is written outside shift mode even when the table gives it two bytes, so an
                // open section is closed first.
                if (c == '~') {
                    if (inShift) {
                        bytes[byteIndex++] = 0x7E;
                        bytes[byteIndex++] = 0x7D;
                        inShift = false;
                    }
                    for (byte singleByte : encoding) {
                        bytes[byteIndex++] = singleByte;
                    }
                } else {
                    // '~{' is written only on entry, so a run of two-byte chars shares one
                    // section. Example: A, X, Y, B with X and Y two-byte gives 'A', '~{', four
                    // bytes, '~}', 'B', ten bytes in all.
                    if (!inShift) {
                        bytes[byteIndex++] = 0x7E;
                        bytes[byteIndex++] = 0x7B;
                        inShift = true;
                    }
                    for (byte singleByte : encoding) {
                        bytes[byteIndex++] = singleByte;
                    }
                }

            } else {
                // A one-byte char after a section closes it with '~}'.
                if (inShift) {
                    bytes[byteIndex++] = 0x7E;
                    bytes[byteIndex++] = 0x7D;
                    inShift = false;
                }
                for (byte singleByte : encoding) {
                    bytes[byteIndex++] = singleByte;
                }
            }

            charIndex++;
            charCount--;
        }

        if (flush) {
            // Closes a section left open by the last char, so the output ends outside shift mode.
            if (inShift) {
                bytes[byteIndex++] = 0x7E;
                bytes[byteIndex++] = 0x7D;
            }
            reset();
        }

        return byteIndex - start;
    }


    @Override
    public void reset() {
        super.reset();
        inShift = false;
    }


    private byte[] encodeChar(char c) {
        // Uses the same two-entries-per-char layout as DoubleByteEncoder, where a zero lead means
        // a single byte.
        byte lead = table.encodeMap[c * 2];
        byte trail = table.encodeMap[c * 2 + 1];
        return (lead != 0) ? new byte[]{lead, trail} : new byte[]{trail};
    }


}
