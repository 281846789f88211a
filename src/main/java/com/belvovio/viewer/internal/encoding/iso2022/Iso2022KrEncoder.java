/*
 * Writes chars as single bytes or as two-byte pairs from a code-page table. Each run of pairs is
 * bracketed by SO (14) and SI (15), and the designator 27 36 41 67 comes before the first SO after
 * construction, flush or reset. The mode and the designator state carry over between getBytes
 * calls, so a run left open by a call without flush continues in the next call.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

class Iso2022KrEncoder extends Encoder2 {
    /**
     * True while the output is in single-byte mode; it begins true, so leading single-byte chars
     * need no SI.
     */
    private boolean inAsciiMode = true;
    /**
     * True until the designator is written; flush and reset set it again, so each flushed stream
     * repeats the designator.
     */
    private boolean escapeNeeded = true;
    private CodePageTable table = CodePageTable.DEFAULT;

    @Override
    public int getByteCount(final char[] chars, final int index, final int count, final boolean flush) {
        // Each character costs at most 3 bytes (SO plus a pair), plus a 4-byte designator and a
        // closing SI, so 2 characters fit in 14 bytes. Counting runs the real encode and then
        // restores inAsciiMode and escapeNeeded.
        final byte[] bytes = new byte[count * 3 + 8];
        final boolean savedAsciiMode = this.inAsciiMode;
        final boolean savedEscapeNeeded = this.escapeNeeded;
        try {
            return getBytes(chars, index, count, bytes, 0, flush);
        } finally {
            this.inAsciiMode = savedAsciiMode;
            this.escapeNeeded = savedEscapeNeeded;
        }
    }

    @Override
    public int getBytes(final char[] chars, final int charIndex, int charCount, final byte[] bytes, int byteIndex, final boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        final int originalByteIndex = byteIndex;
        final int maxCharIndex = charIndex + charCount;
        for (int i = charIndex; i < maxCharIndex; ++i, --charCount) {
            byte[] ch = this.encodeChar(chars[i]);
            // For example, a one-byte char x, then a two-byte char, then a one-byte char y with
            // flush gives x, 27 36 41 67, 14, the pair, 15, y: ten bytes.
            if (ch.length == 2) {
                if (this.inAsciiMode) {
                    // designator sequence is written once, then SO shifts to double-byte mode
                    if (this.escapeNeeded) {
                        bytes[byteIndex++] = 27;
                        bytes[byteIndex++] = 36;
                        bytes[byteIndex++] = 41;
                        bytes[byteIndex++] = 67;
                        this.escapeNeeded = false;
                    }
                    bytes[byteIndex++] = 14;
                    this.inAsciiMode = false;
                }
                bytes[byteIndex++] = ch[0];
                bytes[byteIndex++] = ch[1];
            } else {
                // A single-byte char after a pair needs SI first to leave double-byte mode.
                if (!this.inAsciiMode) {
                    bytes[byteIndex++] = 15;
                    this.inAsciiMode = true;
                }
                bytes[byteIndex++] = ch[0];
            }
        }
        // Without flush, an open run stays open and no SI is written, which leaves the next call
        // in double-byte mode.
        if (flush) {
            this.escapeNeeded = true;
            if (!this.inAsciiMode) {
                bytes[byteIndex++] = 15;
                this.inAsciiMode = true;
            }
        }
        return byteIndex - originalByteIndex;
    }

    @Override
    public void reset() {
        super.reset();
        this.escapeNeeded = true;
        this.inAsciiMode = true;
    }

    /**
     * Each char has two table bytes starting at ch * 2. A nonzero first byte means a pair;
     * otherwise only the second byte is used, so entries 0 and 65 give {65}.
     */
    private byte[] encodeChar(final char ch) {
        byte ret1 = this.table.charToByteData[ch * 2];
        byte ret2 = this.table.charToByteData[ch * 2 + 1];
        byte[] ret;
        if (ret1 != 0) {
            ret = new byte[]{ret1, ret2};
        } else {
            ret = new byte[]{ret2};
        }
        return ret;
    }
}
