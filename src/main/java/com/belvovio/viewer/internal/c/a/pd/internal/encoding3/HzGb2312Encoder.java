/*
 * Encodes chars into an escaped byte stream that switches between a one-byte mode and a two-byte
 * mode using the marker sequences ~{ and ~}. Each char is looked up through encodeChar in the HZ
 * character map. Two-byte forms are written inside the two-byte mode and one-byte forms outside
 * it. inGbMode records which mode the output is in, so markers are written only when the mode
 * changes. The mode carries over between getBytes calls until a call with flush set closes the
 * two-byte mode and resets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;

class HzGb2312Encoder extends Encoder {

    /**
     * The table to use.
     */
    private CharMap table;
    /**
     * True after a ~{ has been written and before the matching ~}; read and changed by getBytes,
     * saved and restored by getByteCount, and cleared by reset.
     */
    private boolean inGbMode;

    /**
     * Creates an Encoder.
     */
    public HzGb2312Encoder() {
        this.table = CharMap.HzChars;
        this.inGbMode = false;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Counting encodes into a scratch buffer sized as in HzGb2312Encoding.getMaxByteCount. It
        // leaves inGbMode as it was before the count.
        boolean savedGbMode = this.inGbMode;
        try {
            // A char costs at most a two-byte marker plus two data bytes, and flush may add a
            // closing ~}, so four bytes per char plus six always fits.
            return getBytes(chars, index, count, new byte[count * 4 + 6], 0, flush);
        } finally {
            this.inGbMode = savedGbMode;
        }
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

        int save = byteIndex;
        int end = charIndex + charCount;
        byte[] data;
        for (int i = charIndex; i < end; i++, charCount--) {
            char current = chars[i];
            data = this.encodeChar(current);
            // check if in ASCII or GB Range
            if (data.length == 2) {
                // A '~' whose form is two bytes is written outside the two-byte mode, so that mode
                // is left first if it is open.
                if (current == '~') {
                    // if in GB then leave GB
                    if (inGbMode) {
                        bytes[byteIndex++] = (byte) 0x7e;
                        bytes[byteIndex++] = (byte) 0x7d;
                        inGbMode = false;
                    }
                    // encode char
                    for (int j = 0; j < data.length; j++) {
                        bytes[byteIndex++] = data[j];
                    }
                } else {
                    // if not in GB then enter GB
                    if (!inGbMode) {
                        bytes[byteIndex++] = (byte) 0x7e;
                        bytes[byteIndex++] = (byte) 0x7b;
                        inGbMode = true;
                    }
                    // encode char
                    for (int j = 0; j < data.length; j++) {
                        bytes[byteIndex++] = data[j];
                    }
                }
            } else {
                // if in GB then leave GB
                if (inGbMode) {
                    bytes[byteIndex++] = (byte) 0x7e;
                    bytes[byteIndex++] = (byte) 0x7d;
                    inGbMode = false;
                }
                // encode char
                for (int j = 0; j < data.length; j++) {
                    bytes[byteIndex++] = data[j];
                }
            }
        }
        // For example, two two-byte chars and then a one-byte char give ~{, four data bytes, ~}
        // and one byte, 9 bytes in all. If the last char were two-byte instead, this flush step
        // would write the closing ~}.
        if (flush) {
            // leave GB if needed
            if (inGbMode) {
                bytes[byteIndex++] = (byte) 0x7e;
                bytes[byteIndex++] = (byte) 0x7d;
            }
            // reset encoding state
            this.reset();
        }
        return byteIndex - save;
    }

    @Override
    public void reset() {
        super.reset();
        this.inGbMode = false;
    }

    /**
     * Encodes a char.
     *
     * @param c the char to encode
     * @return the byte[]
     */
    private byte[] encodeChar(char c) {
        // As in the GB encoder, a zero first entry marks a one-byte form, and the length of the
        // returned array decides the mode in getBytes.
        byte single = table.encodeBytes[c * 2];
        byte double1 = table.encodeBytes[c * 2 + 1];
        byte[] data;
        if (single != 0) {
            data = new byte[]{single, double1};
        } else {
            data = new byte[]{double1};
        }
        return data;
    }
}
