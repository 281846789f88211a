/*
 * Decodes double-byte character set input for one CodePageTable, using a 256-entry flag array that
 * marks which byte values begin a two-byte code. decode walks the bytes and holds a flagged lead
 * byte in leadByteValue until the next byte arrives, even across calls, so a pair split between
 * two buffers still decodes as one char. getCharCountFlush makes the same walk without writing
 * chars. Passing flush ends the stream: a held lead byte is looked up on its own, and both pending
 * flags are cleared. reset drops any held byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codepages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;

class DbcsDecoder extends Decoder {
    /**
     * Shared lookup table; this decoder reads only its byteToChar array.
     */
    protected CodePageTable table;
    /**
     * Indexed by unsigned byte value 0..255; true means that byte starts a two-byte code.
     */
    protected boolean[] leadByteFlags;

    /**
     * Read only by counting, so calling getCharCount does not disturb a pending trail byte in
     * decode; decode sets it to its own state after each call. A flush clears both flags.
     */
    boolean lastByteWasLead = false;
    /**
     * True after decode has seen a flagged lead byte whose trail byte has not yet been consumed.
     */
    boolean awaitingTrailByte = false;
    /**
     * The held lead byte; it has meaning only while awaitingTrailByte is true.
     */
    byte leadByteValue;

    public DbcsDecoder(CodePageTable table, boolean[] leadByteFlags) {
        this.table = table;
        this.leadByteFlags = leadByteFlags;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCountFlush(bytes, index, count, false);
    }

    @Override
    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush) {
        validateBytes(bytes, index, count);
        int charCount = 0;
        // A flagged byte adds no char by itself, and the byte after it adds one. For bytes 0x41,
        // L, 0x42 with only L flagged, the count is 2: 0x41 counts 1, L sets the flag, and 0x42
        // completes the pair.
        for (int i = index; i < index + count; i++) {
            if (lastByteWasLead) {
                lastByteWasLead = false;
                charCount++;
            } else {
                byte b = bytes[i];
                if (leadByteFlags[b & 0xFF]) {
                    lastByteWasLead = true;
                } else {
                    charCount++;
                }
            }
        }

        // With flush, a lead byte left at the end counts as one more char, matching the flush path
        // in decode.
        if (flush) {
            if (lastByteWasLead) {
                charCount++;
            }

            lastByteWasLead = false;
            awaitingTrailByte = false;
        }

        return charCount;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return decode(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int decode(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
        checkBuffers(bytes, index, count, chars, charIndex);
        int charsDecoded = 0;
        for (int i = index; i < index + count; i++) {
            // The trail byte is not tested against leadByteFlags, so any value completes the pair.
            if (awaitingTrailByte) {
                byte b = bytes[i];
                int code = combineLeadAndTrail(leadByteValue, b);
                chars[charIndex++] = (char) table.byteToChar[code];
                charsDecoded++;
                awaitingTrailByte = false;
            } else {
                byte b = bytes[i];
                if (leadByteFlags[b & 0xFF]) {
                    awaitingTrailByte = true;
                    leadByteValue = b;
                } else {
                    // A single byte is looked up with a zero lead, so the index is just b & 0xFF.
                    int index2 = combineLeadAndTrail((byte) 0, b);
                    chars[charIndex++] = (char) table.byteToChar[index2];
                    charsDecoded++;
                }
            }
        }

        if (flush) {
            if (awaitingTrailByte) {
                // A lone lead byte at the end of input is decoded as if it were a single byte.
                chars[charIndex] = (char) table.byteToChar[combineLeadAndTrail((byte) 0, leadByteValue)];
                charsDecoded++;
            }
            lastByteWasLead = false;
            awaitingTrailByte = false;
        }

        lastByteWasLead = awaitingTrailByte;
        return charsDecoded;
    }

    @Override
    public void reset() {
        lastByteWasLead = false;
        awaitingTrailByte = false;
    }

    private int combineLeadAndTrail(byte lead, byte trail) {
        // Masks both bytes to 0..255 before joining them, so lead 0x81 and trail 0x40 give 0x8140
        // and never a negative index.
        return (lead & 0xFF) << 8 | (trail & 0xFF);
    }

    /**
     * index may equal bytes.length, which allows an empty range at the end of the array.
     */
    void validateBytes(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }

        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
    }

    /**
     * charIndex may equal chars.length, which works only when no char needs to be written.
     */
    void checkBuffers(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
    }
}
