/*
 * Decodes a byte stream in which flagged lead bytes start two-byte sequences and all other bytes
 * stand alone, turning each unit into a char through charMap.chars. A lead byte can end one call
 * and its trail begin the next, so the pending lead is kept between calls, with separate flags for
 * counting and for decoding so a getCharCount call does not disturb a getChars sequence in
 * progress. Passing flush, or calling reset, clears both flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.pdf.internal.encoding.Decoder;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentOutOfRangeException;

class MultiByteDecoder extends Decoder {

    /**
     * Indexed by the unsigned byte value, so it needs at least 256 entries or a byte of 0xFF
     * throws.
     */
    protected boolean[] leadBytes;
    /**
     * Its chars array is indexed by combineBytes results, which can reach 0xFFFF, and each entry
     * is cast to char.
     */
    protected CharMap charMap;

    // Separate lead-byte state for counting and for decoding
    boolean countPendingLead = false;
    boolean pendingLead = false;

    /**
     * Read only while pendingLead is true; it is the first byte of a sequence still waiting for
     * its trail.
     */
    byte leadByte;

    public MultiByteDecoder(CharMap indexTable, boolean[] isLeadByte) {
        this.charMap = indexTable;
        this.leadBytes = isLeadByte;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        validateBytes(bytes, index, count);

        int result = 0;

        for (int i = index; i < (index + count); i++) {
            // The byte after a lead is taken as its trail without checking whether it is itself a
            // lead.
            if (countPendingLead) {
                result++;
                countPendingLead = false;
            } else {
                byte curByte = bytes[i];
                boolean isLeadByte = leadBytes[curByte & 0xff];
                if (isLeadByte)
                    countPendingLead = true;
                else
                    result++;
            }
        }

        if (flush) {
            if (countPendingLead)
                result++;

            countPendingLead = false;
            // Flushing a count also clears pendingLead, dropping any lead that getChars was
            // holding.
            pendingLead = false;
        }

        return result;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return getChars(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
        validateBuffers(bytes, index, count, chars, charIndex);

        int result = 0;

        for (int i = index; i < (index + count); i++) {
            if (pendingLead) {
                byte curByte = bytes[i];
                // A lead 0x81 followed by 0x40 gives index 0x8140.
                int bytesToDecode = combineBytes(leadByte, curByte);

                chars[charIndex++] = (char) charMap.chars[bytesToDecode];
                result++;

                pendingLead = false;
            } else {
                byte curByte = bytes[i];
                boolean isLeadByte = leadBytes[curByte & 0xff];
                if (isLeadByte) {
                    pendingLead = true;
                    leadByte = curByte;
                } else {
                    // A single byte gets a zero high byte, so 0x41 reads entry 0x0041.
                    int bytesToDecode = combineBytes((byte) 0, curByte);
                    chars[charIndex++] = (char) charMap.chars[bytesToDecode];
                    result++;
                }
            }
        }

        if (flush) {
            if (pendingLead) {
                // A lead left at the end is decoded as if it stood alone, from entry 0x00 followed
                // by its value; charIndex is not advanced because nothing is written after it.
                chars[charIndex] = (char) charMap.chars[combineBytes((byte) 0, leadByte)];
                result++;
            }

            countPendingLead = false;
            pendingLead = false;
        }

        return result;
    }

    @Override
    public void reset() {
        // Clearing both flags makes the next call start on a unit boundary; leadByte keeps its old
        // value but is not read until pendingLead is set again.
        countPendingLead = false;
        pendingLead = false;
    }

    // First byte becomes the high byte of the table index
    private int combineBytes(byte lo, byte hi) {
        return ((lo & 0xff) << 8) | (hi & 0xff);
    }

    void validateBytes(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        // index equal to bytes.length passes when count is 0, so an empty range at the very end is
        // accepted.
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");

        if (count < 0 || count > bytes.length - index)
            throw new ArgumentOutOfRangeException("count");
    }

    void validateBuffers(byte[] bytes, int byteIndex,
                         int byteCount, char[] chars, int charIndex) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (chars == null)
            throw new ArgumentNullException("chars");

        // Validate our byte argument
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");

        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");

        // Validate our char argument
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");

    }

}
