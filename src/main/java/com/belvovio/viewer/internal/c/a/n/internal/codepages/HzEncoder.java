/*
 * Encodes chars as HZ bytes using the HZ encode table. A char whose table entry is two bytes is
 * written in double-byte mode: "~{" opens that mode once for a run of such chars, and "~}" closes
 * it before the next single-byte char. inEscape carries the open mode across getBytes calls. Flush
 * writes the closing "~}" and resets, so one-shot callers always end in single-byte mode. A '~'
 * with a two-byte entry is written outside escape mode.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class HzEncoder extends Encoder {
    private CodePageTable table = CodePageTable.HZ;
    private boolean inEscape = false; /* True if we are in a ~{ ... ~} sequence */

    @Override
    public int getByteCount(char[] charArray, int charIndex, int charCount, boolean flush) {
        // Counting runs getBytes on a scratch buffer, then puts inEscape back.
        boolean savedEscape = inEscape;
        try {
            // Each char writes at most 4 bytes (a 2-byte mode switch plus up to 2 table bytes),
            // and flush adds 2 more, so charCount*4+6 is large enough for the scratch buffer.
            return getBytes(charArray, charIndex, charCount, new byte[charCount * 4 + 6], 0, flush);
        } finally {
            inEscape = savedEscape;
        }
    }

    @Override
	public int getBytes(char charArray[], int charIndex, int charCount, byte[] byteArray, int byteIndex, boolean flush) {
        int left;
        int oldByteIndex;
        char currentChar;

        if (charArray == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteArray == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > charArray.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > charArray.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > byteArray.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        left = charIndex + charCount;
        oldByteIndex = byteIndex;

        for (int i = charIndex; i < left; i++) {
            currentChar = charArray[i];
            byte[] bytes = this.lookupBytes(currentChar);
            if (bytes.length == 2) {
                // A two-byte '~' entry is written after leaving escape mode rather than inside it.
                if (currentChar == '~') {
                    if (this.inEscape) {
                        byteArray[byteIndex++] = (byte) '~';
                        byteArray[byteIndex++] = (byte) '}';
                        this.inEscape = false;
                    }
                    for (byte b : bytes) {
                        byteArray[byteIndex++] = b;
                    }
                } else {
                    // The mode is opened only at the start of a run. Example: two double-byte
                    // chars in a row give "~{" followed by four table bytes, with no close in
                    // between.
                    if (!this.inEscape) {
                        byteArray[byteIndex++] = (byte) '~';
                        byteArray[byteIndex++] = (byte) '{';
                        this.inEscape = true;
                    }
                    for (byte b : bytes) {
                        byteArray[byteIndex++] = b;
                    }
                }
            } else {
                // A single-byte char forces any open escape to be closed first.
                if (this.inEscape) {
                    byteArray[byteIndex++] = (byte) '~';
                    byteArray[byteIndex++] = (byte) '}';
                    this.inEscape = false;
                }
                for (byte b : bytes) {
                    byteArray[byteIndex++] = b;
                }
            }
            charCount--;
        }

        // Closes any open double-byte run before resetting, so the output ends in single-byte
        // mode.
        if (flush) {
            if (this.inEscape) {
                byteArray[byteIndex++] = (byte) '~';
                byteArray[byteIndex++] = (byte) '}';
            }
            this.reset();
        }

        return byteIndex - oldByteIndex;
    }

    /*
     * Reset the internal encoding state when the stream is reset.
     */
    @Override
    public void reset() {
        super.reset();
        this.inEscape = false;
    }

    private byte[] lookupBytes(char character) {
        // The table stores two bytes per char at offset 2*ch. A zero first byte means the char
        // encodes as the second byte alone.
        byte byte1 = table.encodeTable[character * 2];
        byte byte2 = table.encodeTable[character * 2 + 1];

        return byte1 != 0 ? (new byte[]{byte1, byte2}) : new byte[]{byte2};
    }
}
