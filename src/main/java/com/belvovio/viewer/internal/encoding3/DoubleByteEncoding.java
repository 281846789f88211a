/*
 * Base for double-byte encodings in which a subclass supplies the CodePageTable and a per-byte
 * lead flag array. Encoding reads each char's byte pair from charToByteMap and drops a zero lead
 * byte. Decoding walks the bytes, joins a flagged lead byte with the next byte into a 16-bit
 * index, and looks that index up in byteToCharMap. getChars keeps its lead state in locals, so
 * each call decodes its range alone, while getCharCount hands counting to the object returned by
 * getEncoder. The max-count methods assume at most two bytes per char and at least one byte per
 * char.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.libs.common.system.platform.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.libs.common.system.platform.exceptions.ArgumentOutOfRangeException2;

abstract class DoubleByteEncoding extends Encoding2 {
    public DoubleByteEncoding(int codepage)
    {
        super(codepage);
    }

    /**
     * Called for every char or byte processed, so it should return an already loaded table rather
     * than build one.
     */
    abstract CodePageTable getCodePageTable();
    /**
     * Indexed by the unsigned byte value 0..255; true marks a byte that starts a two-byte
     * sequence.
     */
    abstract boolean[] getLeadByteFlags();

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        // A charIndex equal to chars.length passes, so an empty range at the very end is accepted.
        if (charIndex < 0 || charIndex > chars.length) // allow one past string end
        {
            throw new ArgumentOutOfRangeException2("index");
        }

        if (charCount < 0 || charIndex + charCount > chars.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        int byteCount = 0;
        CodePageTable codePageTable = getCodePageTable();

        while (charCount-- > 0) {
            char c = chars[charIndex++];
            // A zero lead slot means the char encodes to its trail byte only. For example, a pair
            // 0x00,0x41 adds 1 and a pair 0x82,0xA0 adds 2, so three chars of the second kind
            // count as 6 bytes.
            if (codePageTable.charToByteMap[c * 2] == 0) {
                byteCount += 1;
            } else {
                byteCount += 2;
            }
        }

        return byteCount;
    }

    /**
     * Writes without validating its arguments, so bytes must have room for getByteCount of the
     * same range starting at byteIndex. It returns the number of bytes written.
     */
    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        int startIndex = byteIndex;
        int endIndex = charIndex + charCount;
        CodePageTable codePageTable = getCodePageTable();
        while (charIndex < endIndex) {
            char c = chars[charIndex++];
            byte singleByte = codePageTable.charToByteMap[c * 2];
            byte secondByte = codePageTable.charToByteMap[c * 2 + 1];
            // Uses the same zero test as getByteCount, so a single-byte char writes only
            // secondByte and both methods agree on the length.
            if (singleByte != 0) {
                bytes[byteIndex++] = singleByte;
            }
            bytes[byteIndex++] = secondByte;
            charCount--;
        }
        return byteIndex - startIndex;
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) // allow one past string end
        {
            throw new ArgumentOutOfRangeException2("index");
        }

        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // Passes true for flush so the counting object treats the range as complete input for this
        // call.
        return getEncoder().getCharCountWithFlush(bytes, byteIndex, byteCount, true);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // Only the start of the output is checked. chars needs room for up to byteCount chars from
        // charIndex, which is the bound getMaxCharCount2 returns.
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }

        // Fresh locals per call mean a lead byte at the end of one call is not joined with the
        // first byte of the next.
        boolean lead = false;
        byte leadByte = 0;
        int ignored = 0;
        int charCount = 0;

        for (int i = byteIndex; i < byteIndex + byteCount; i++) {
            if (lead) {
                // Places the unsigned lead in the high byte and the trail in the low byte; for
                // example, 0x81 then 0x40 gives index 0x8140, which is 33088.
                int b = (((int)leadByte) & 0xFF) << 8 | ((int)bytes[i] & 0xFF);
                chars[charIndex++] = (char)(getCodePageTable().byteToCharMap[b]);
                charCount++;
                lead = false;
                continue;
            }
            leadByte = bytes[i];
            // The mask turns a negative Java byte into its unsigned value; for example, (byte)0x81
            // is -127 and becomes 129.
            if (getLeadByteFlags()[(int)leadByte & 0xFF]) {
                lead = true;
            } else {
                // A lone byte indexes the first 256 entries, the same slot a 0x00 lead would give.
                chars[charIndex++] = (char)(getCodePageTable().byteToCharMap[(int)leadByte & 0xFF]);
                charCount++;
            }
        }

        // A trailing lead byte without its second byte is decoded on its own
        if (lead) {
            chars[charIndex++] = (char)(getCodePageTable().byteToCharMap[(int)leadByte & 0xFF]);
            charCount++;
        }

        return charCount;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Worst case is two bytes per char; for example, 10 chars need at most 20 bytes.
        return charCount * 2;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // Each decoded char consumes at least one byte, so the byte count bounds the char count.
        return byteCount;
    }
}
