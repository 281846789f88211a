/*
 * Encodes chars through the JIS_X_0201 CharMap, appending each char's one or two bytes to the
 * output in order and returning how many were written; flush resets the encoder after the run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

class JisX0201Encoder extends Encoder {
    private CharMap table = CharMap.JIS_X_0201;

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        // Counting overload: getCharBytes yields at most two bytes per char, so charCount * 2
        // always suffices, and the array is discarded with only the count returned.
        return getBytes(chars, charIndex, charCount, new byte[charCount * 2 + 2], 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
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

        int chIndex = charIndex;
        int chCount = charCount;
        int index = byteIndex;
        int initialIndex = index;

        // The caller must leave up to two bytes per char after byteIndex; running off the end
        // throws ArrayIndexOutOfBoundsException with the earlier bytes already stored.
        for (int i = chIndex; i < chIndex + charCount; i++) {
            byte[] charBytes = getCharBytes(chars[i]);

            for (byte charByte : charBytes) {
                bytes[index++] = charByte;
            }

            chCount--;
        }

        if (flush) {
            reset();
        }

        return index - initialIndex;
    }

    /**
     * Each char owns the entries at ch * 2 and ch * 2 + 1, so char 0x41 reads data[0x82] and
     * data[0x83]; a zero high entry means the char takes only the low byte.
     */
    private byte[] getCharBytes(char ch) {
        byte hi = table.data[ch * 2];
        byte lo = table.data[ch * 2 + 1];

        if (hi != 0) {
            return new byte[]{hi, lo};
        } else {
            return new byte[]{lo};
        }
    }
}
