/*
 * Stateful byte-to-char decoder for double-byte code pages that keeps an unfinished lead byte
 * between calls, so a pair split across two buffers still decodes as one char. Counting and
 * decoding track their pending lead separately, so a non-flushing count leaves the decoding state
 * untouched. Without flush, a trailing lead byte is held for the next call. With flush, it is
 * emitted or counted as a one-byte lookup, and both pending flags are cleared, as reset also does.
 * The plain getCharCount and getChars pass false for flush.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.EncoderBase;
import com.belvovio.viewer.internal.libs.common.system.platform.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.libs.common.system.platform.exceptions.ArgumentOutOfRangeException2;

class LeadByteDecoder extends EncoderBase {
    /**
     * Its byteToCharMap is indexed by the 16-bit value built in combineBytes.
     */
    protected CodePageTable codePage;
    protected boolean[] leadByteFlags;
    /**
     * Set only by counting, so a lead byte at the end of one count call pairs with the first byte
     * of the next.
     */
    boolean countLeadPending = false;
    boolean leadPending = false;
    /**
     * Meaningful only while leadPending is true; reset leaves the value but clears the flag that
     * guards its use.
     */
    byte leadByte;

    public LeadByteDecoder(CodePageTable codePage, boolean[] leadByteFlags) {
        this.codePage = codePage;
        this.leadByteFlags = leadByteFlags;
    }

    @Override
    public int getCharCount(byte[] bytes, int offset, int count) {
        return getCharCountWithFlush(bytes, offset, count, false);
    }

    @Override
    public int getCharCountWithFlush(byte[] bytes, int offset, int count, boolean flush) {
        validateBytes(bytes, offset, count);

        int charCount = 0;

        for (int i = offset; i < offset + count; i++) {
            // The byte after a lead counts as its trail whatever its value, so with 0x81 flagged
            // the bytes 0x81 0x40 0x41 count as 2 chars.
            if (countLeadPending) {
                countLeadPending = false;
                charCount++;
                continue;
            }
            byte b = bytes[i];
            if (leadByteFlags[(int)b & 0xFF]) {
                countLeadPending = true;
            } else {
                charCount++;
            }
        }

        // A dangling lead byte counts as one char, matching the single-byte lookup that
        // getCharsWithFlush writes for it on flush.
        if (flush) {
            if (countLeadPending) {
                charCount++;
            }
            countLeadPending = false;
            // Flushing a count also drops any lead held for decoding.
            leadPending = false;
        }

        return charCount;
    }

    @Override
    public int getChars(byte[] bytes, int offset, int count, char[] chars, int charOffset) {
        return getCharsWithFlush(bytes, offset, count, chars, charOffset, false);
    }

    @Override
    public int getCharsWithFlush(byte[] bytes, int offset, int count, char[] chars, int charOffset, boolean flush) {
        validateBuffers(bytes, offset, count, chars, charOffset);

        int charCount = 0;

        for (int i = offset; i < offset + count; i++) {
            if (leadPending) {
                byte b = bytes[i];
                int i2 = combineBytes(leadByte, b);
                // Pairs the lead saved from an earlier byte, possibly from an earlier call, with
                // this byte.
                chars[charOffset++] = (char)(this.codePage.byteToCharMap[i2]);
                charCount++;
                leadPending = false;
            } else {
                byte b = bytes[i];
                if (leadByteFlags[(int)b & 0xFF]) {
                    leadPending = true;
                    leadByte = b;
                } else {
                    int i2 = combineBytes((byte) 0, b);
                    chars[charOffset++] = (char)(this.codePage.byteToCharMap[i2]);
                    charCount++;
                }
            }
        }

        if (flush) {
            if (leadPending) {
                // The offset is not advanced because nothing is written after this.
                chars[charOffset] = (char)(this.codePage.byteToCharMap[combineBytes((byte) 0, leadByte)]);
                charCount++;
            }
            countLeadPending = false;
            leadPending = false;
        }

        return charCount;
    }

    @Override
    public void reset() {
        countLeadPending = false;
        leadPending = false;
    }

    /**
     * Puts the unsigned lead in the high byte and the trail in the low byte:
     * combineBytes((byte)0x81, (byte)0x40) is 0x8140, or 33088, and a zero lead yields just the
     * trail, 0..255.
     */
    private int combineBytes(byte b0, byte b1) {
        return (((int)b0 & 0xFF) << 8) | ((int)b1 & 0xFF);
    }

    void validateBytes(byte[] bytes, int offset, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (offset < 0 || offset > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }

        // Compares against bytes.length - offset, which cannot overflow once offset is in range,
        // unlike offset + count with a very large count.
        if (count < 0 || count > bytes.length - offset) {
            throw new ArgumentOutOfRangeException2("count");
        }
    }

    void validateBuffers(byte[] bytes, int offset, int count, char[] chars, int charOffset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        if (offset < 0 || offset > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }

        if (count < 0 || offset + count > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }

        // Only the start position is checked; room for the decoded chars is left to the caller.
        if (charOffset < 0 || charOffset > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
    }
}
