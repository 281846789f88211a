/*
 * Decodes HZ bytes into chars, keeping state across calls. Outside escape mode, a '~' is held
 * until the next byte arrives. That byte then ends the line (newline), enters escape mode ('{'),
 * yields a literal '~' ('~'), is ignored ('}'), or is emitted after the '~'. In escape mode, bytes
 * below 0x20 pass through singly, and every other byte is paired with the next one through the HZ
 * decode table, until '~}' leaves escape mode. Because inEscape and the held byte survive between
 * getChars calls, a sequence split across buffers still decodes. Flush and reset clear both.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Decoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/*
 * The HZ decoder
 */
class HzDecoder extends Decoder {
    /**
     * decodeTable is indexed by the two bytes combined into a 16-bit value.
     */
    private CodePageTable table = CodePageTable.HZ;
    /**
     * Stays set between getChars calls; only a '~}', flush or reset clears it.
     */
    private boolean inEscape = false;
    /**
     * The code only ever fills index 0, since pendingCount only reaches 1 before resetState.
     */
    private byte[] pendingBytes = new byte[2];
    /**
     * Holds the '?' that flush emits when a held byte never got its partner.
     */
    private char[] pendingChars = new char[2];
    private int pendingCount = 0;
    private int pendingCharCount = 0;

    @Override
    public int getCharCount(byte[] buffer, int byteIndex, int byteCount) {
        return getCharCount(buffer, byteIndex, byteCount, false);
    }

    @Override
    public int getCharCount(byte[] buffer, int byteIndex, int byteCount, boolean flush) {
        if (buffer == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || byteIndex > buffer.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (byteCount < 0 || byteCount > buffer.length - byteIndex) {
            throw new ArgumentOutOfRangeException("count");
        }
        // Runs getChars on a scratch array, then puts back pending and escape state. A held '~'
        // followed by a plain byte gives two chars, and flush may add one '?'.
        boolean savedEscape = this.inEscape;
        // Clones are needed because getChars writes into these arrays in place; restoring the
        // original references alone would bring back the changed contents.
        byte[] savedBytes = this.pendingBytes.clone();
        int savedCount = this.pendingCount;
        char[] savedChars = this.pendingChars.clone();
        int savedCharCount = this.pendingCharCount;
        try {
            return getChars(buffer, byteIndex, byteCount, new char[byteCount + 2], 0, flush);
        } finally {
            this.inEscape = savedEscape;
            this.pendingBytes = savedBytes;
            this.pendingCount = savedCount;
            this.pendingChars = savedChars;
            this.pendingCharCount = savedCharCount;
        }
    }

    @Override
    public int getChars(byte[] byteArray, int byteIndex, int byteCount, char[] charArray, int charIndex) {
        return getChars(byteArray, byteIndex, byteCount, charArray, charIndex, false);
    }

    @Override
	public int getChars(byte byteArray[], int byteIndex, int byteCount, char[] charArray, int charIndex, boolean flush) {
        int oldIndex;
        byte byte1;

        if (byteArray == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charArray == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > byteArray.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > byteArray.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > charArray.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        oldIndex = charIndex;
        while (byteCount-- > 0) {
            byte1 = byteArray[byteIndex++];
            if (this.pendingCount == 1) {
                if (this.inEscape) {
                    // In an escape sequence, with 1 pending input byte
                    if (this.pendingBytes[0] == (byte) '~') {
                        // A pending '~' followed by '}' leaves the escape sequence
                        if (byte1 == (byte) '{' || byte1 == (byte) '\n') {
                            // Do nothing
                        } else if (byte1 == (byte) '}') {
                            // '~}' ends double-byte mode; neither byte produces a char.
                            this.inEscape = false;
                        } else {
                            // Inside escape mode, a '~' followed by anything other than '{', '}'
                            // or newline is decoded as an ordinary pair. Example: '~' then 'A'
                            // reads decodeTable[0x7E41].
                            charArray[charIndex++] = decodeDouble(this.pendingBytes[0], byte1);
                        }
                    } else {
                        // The held byte is the high half. Example: 0x30 then 0x21 reads
                        // decodeTable[0x3021].
                        charArray[charIndex++] = decodeDouble(this.pendingBytes[0], byte1);
                    }
                    // Each branch of this block drops the held byte, so at most one byte is ever
                    // pending.
                    this.resetState();
                } else {
                    // Not in an escape sequence, with 1 pending input byte
                    if (byte1 == (byte) '\n' || byte1 == (byte) '}') {
                        // Do nothing
                    } else if (byte1 == (byte) '{') {
                        // '~{' enters double-byte mode.
                        this.inEscape = true;
                    } else if (byte1 == (byte) '~') {
                        // "~~" yields a single '~'.
                        charArray[charIndex++] = '~';
                    } else {
                        // Any other byte after '~' keeps both. Example: "~A" yields '~' followed
                        // by 'A'.
                        charArray[charIndex++] = '~';
                        charArray[charIndex++] = decodeSingle(byte1);
                    }
                    this.resetState();
                }
            } else if (this.pendingCount == 0) {
                if (this.inEscape) {
                    // In an escape sequence, with no pending input bytes
                    if ((byte1 & 0xFF) < 0x20) {
                        // Control bytes stay single even in escape mode, so line breaks pass
                        // through unchanged.
                        charArray[charIndex++] = decodeSingle(byte1);
                    } else {
                        // Start a new pending input byte
                        this.pendingBytes[this.pendingCount++] = byte1;
                        this.pendingChars[this.pendingCharCount++] = '?';
                    }
                } else {
                    // Not in an escape sequence, with no pending input bytes
                    if (byte1 == (byte) '~') {
                        // Start a new pending input byte
                        this.pendingBytes[this.pendingCount++] = byte1;
                        // A '~' outside escape mode is never decoded at once; whether it is a
                        // literal or a switch depends on the next byte.
                        this.pendingChars[this.pendingCharCount++] = '?';
                    } else {
                        charArray[charIndex++] = decodeSingle(byte1);
                    }
                }
            }
        }

        // An unfinished held byte becomes '?'. Example: the input "~" with flush returns "?".
        // reset then leaves escape mode, so the next call starts clean.
        if (flush) {
            if (this.pendingCharCount > 0)
                charArray[charIndex++] = this.pendingChars[0];
            this.reset();
        }

        return (charIndex - oldIndex);
    }

    /*
     * Clear the pending input bytes and characters
     */
    private void resetState() {
        this.pendingBytes = new byte[2];
        this.pendingCount = 0;
        this.pendingChars = new char[2];
        this.pendingCharCount = 0;
    }

    /*
     * Reset the internal decoding state when the stream is reset.
     */
    @Override
    public void reset() {
        super.reset();
        this.resetState();
        this.inEscape = false;
    }

    /*
     * Decode a single byte
     */
    private char decodeSingle(byte b) {
        // 0x00-0x7F other than '~' map to themselves, 0x80 to U+20AC and 0xFF to U+F8F5; every
        // other byte becomes '?'.
        if ((b & 0xFF) < 0x80 && (b & 0xFF) != 0x7E) {
            return (char) (b & 0xFF);
        }
        if ((b & 0xFF) == 0x80) {
            return (char) 0x20ac;
        }
        if ((b & 0xFF) == 0xFF) {
            return (char) 0xF8F5;
        }
        return '?';
    }

    private char decodeDouble(byte byte1, byte byte2) {
        // Combines the bytes big-endian into an index from 0 to 0xFFFF.
        return (char) table.decodeTable[(char) (((byte1 & 0xFF) << 8) | (byte2 & 0xFF))];
    }
}
