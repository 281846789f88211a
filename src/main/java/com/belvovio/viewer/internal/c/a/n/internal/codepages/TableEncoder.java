/*
 * Encodes each char on its own into one or two bytes through the double-byte code page table. No
 * state links one char to the next, so flush does nothing here beyond the base reset.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class TableEncoder extends Encoder {
    private CodePageTable table = CodePageTable.DOUBLE_BYTE;

    @Override
    public int getByteCount(char[] charArray, int charIndex, int charCount, boolean flush) {
        // Each char yields at most two bytes, so charCount*2+2 is enough for the scratch buffer
        // the count runs on.
        return getBytes(charArray, charIndex, charCount, new byte[charCount * 2 + 2], 0, flush);
    }

    @Override
	public int getBytes(char charArray[], int charIndex, int charCount, byte[] byteArray, int byteIndex, boolean flush) {
        int left;
        int currentChar;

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
        int startUsed = byteIndex;

        for (currentChar = charIndex; currentChar < left; currentChar++) {

            // Copies the one or two bytes from the table lookup straight into the output,
            // advancing byteIndex by each.
            for (byte b : lookupBytes(charArray[currentChar])) {
                byteArray[byteIndex++] = b;
            }

            charCount--;
        }

        if (flush) {
            reset();
        }
        return byteIndex - startUsed;
    }

    private byte[] lookupBytes(char character) {
        // Same layout as the HZ table: two bytes per char at offset 2*ch, and a zero first byte
        // means the second byte is the whole encoding.
        byte byte1 = table.encodeTable[character * 2];
        byte byte2 = table.encodeTable[character * 2 + 1];

        return byte1 != 0 ? (new byte[]{byte1, byte2}) : new byte[]{byte2};
    }
}
