package com.belvovio.viewer.internal.c.a.ps.internal.codepages;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.encoding5.Decoder;

/**
 * Hz Decoder.
 */
class HzDecoder extends Decoder {

    // Table and state
    private CodePageTable table;
    /**
     * True between a ~{ and the matching ~}. It is kept across calls, so a block opened at the end
     * of one buffer continues into the next. Only ~} or reset clears it.
     */
    private boolean inGbBlock;

    // Pending
    private byte[] pendingBytes;
    /**
     * pendingChars mirrors pendingBytes with a '?' placeholder. Flush writes it when the input
     * ends while a byte is still held.
     */
    private char[] pendingChars;
    /**
     * Only ever 0 or 1. A byte is held at most until the next one arrives, and the loop has no
     * branch for any other count.
     */
    private int pendingByteCount;
    private int pendingCharCount;

    /**
     * Initializes a new Hz Decoder.
     */
    public HzDecoder() {
        // Initialize Table and State
        this.table = CodePageTable.HZ_TABLE;
        this.inGbBlock = false;

        // Initialize Pending
        this.pendingBytes = new byte[2];
        this.pendingChars = new char[2];
        this.pendingByteCount = 0;
        this.pendingCharCount = 0;
    }

    /**
     * Calculates the count of characters produced by decoding a sequence of bytes from the specified byte array.
     *
     * @param bytes The byte array.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return The count of characters produced by decoding a sequence of bytes from the specified byte array.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Counting runs a real decode into a scratch array, then puts back pending bytes and
        // block state.
        return getCharCount(bytes, index, count, false);
    }

    /**
     * Calculates the count of characters produced by decoding a sequence of bytes from the specified byte array.
     *
     * @param bytes      The byte array.
     * @param index      The index of the first byte to decode.
     * @param count      The number of bytes to decode.
     * @param flush      <tt>true</tt> to clear the internal state of the Decoder afterwards; otherwise, <tt>false</tt>.
     * @return The count of characters produced by decoding a sequence of bytes from the specified byte array.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        // Check Parameters
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        // Comparing against bytes.length - index keeps the check free of int overflow when index
        // plus count is large.
        if (count < 0 || count > bytes.length - index)
            throw new ArgumentOutOfRangeException("count");

        // Initialize Chars Buffer: a held '~' followed by a plain byte gives two chars, and
        // flush may add one '?'.
        char[] chars = new char[count + 2];

        // Forward Call, then put the state back
        boolean savedGbBlock = this.inGbBlock;
        byte[] savedBytes = this.pendingBytes.clone();
        int savedByteCount = this.pendingByteCount;
        char[] savedChars = this.pendingChars.clone();
        int savedCharCount = this.pendingCharCount;
        try {
            return getChars(bytes, index, count, chars, 0, flush);
        } finally {
            this.inGbBlock = savedGbBlock;
            this.pendingBytes = savedBytes;
            this.pendingByteCount = savedByteCount;
            this.pendingChars = savedChars;
            this.pendingCharCount = savedCharCount;
        }
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the specified character array.
     *
     * @param bytes      The byte array.
     * @param index      The index of the first byte to decode.
     * @param count      The number of bytes to decode.
     * @param chars      The character array.
     * @param charIndex  The index at which to start writing the resulting sequence of characters.
     * @return The actual number of characters written into chars.
     */
    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return getChars(bytes, index, count, chars, charIndex, false);
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the specified character array.
     *
     * @param bytes      The byte array.
     * @param index      The index of the first byte to decode.
     * @param count      The number of bytes to decode.
     * @param chars      The character array.
     * @param charIndex  The index at which to start writing the resulting sequence of characters.
     * @param flush      <tt>true</tt> to clear the internal state of the Decoder afterwards; otherwise, <tt>false</tt>.
     * @return The actual number of characters written into chars.
     */
    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
        // Check Parameters
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (count < 0 || index + count > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");

        // Convert Bytes
        int initialCharIndex = charIndex;
        // Each pass branches on whether a byte is already held. Every pending path ends in
        // resetBuffers, so a held byte is always settled by the next byte or at flush.
        while (count-- > 0) {
            // Check Current
            byte B = bytes[index++];

            // Check Pending
            if (this.pendingByteCount == 1) {
                // Are we in a GB block?
                if (this.inGbBlock) {
                    // Check for other control bytes
                    if (this.pendingBytes[0] == (byte) '~') {
                        // ~{ and ~\n inside a GB block are dropped together with the pending ~
                        if (B != (byte) '{' && B != (byte) '\n') {
                            // ~} ends the GB block
                            if (B == (byte) '}')
                                this.inGbBlock = false;
                            else
                                chars[charIndex++] = decodeDoubleByte(this.pendingBytes[0], B);
                        }
                    } else
                        chars[charIndex++] = decodeDoubleByte(this.pendingBytes[0], B);

                    // Flush and go to the next byte
                    this.resetBuffers();
                    // Inside a block the held byte is the first of a pair. ~} closes the block, ~{
                    // and ~\n are dropped, and anything else is looked up as a pair. The continue
                    // skips the outside-block rules below.
                    continue;
                }

                // We aren't in a GB block, but the last byte is "~"
                if (B == (byte) '\n' || B == (byte) '}') {
                    // A line continuation or a stray end marker, just drop the ~
                    this.resetBuffers();
                    continue;
                }

                // Are we starting a GB block?
                if (B == (byte) '{') {
                    // From here on, bytes are read in pairs until ~} is seen, even across calls.
                    this.inGbBlock = true;
                    this.resetBuffers();
                    continue;
                }

                // Are we an escaped ~?
                if (B == (byte) '~') {
                    // ~~ is the escape for a literal tilde, so two bytes become one char.
                    chars[charIndex++] = '~';
                    this.resetBuffers();
                    continue;
                }

                // We're an error, so write the ~ then this byte
                chars[charIndex++] = '~';
                // An unknown escape keeps both bytes as text, so ~x decodes to the two chars ~ and
                // x.
                chars[charIndex++] = decodeSingleByte(B);

                // Flush and go to the next byte
                this.resetBuffers();
            }

            // No pending bytes, have a byte
            else if (this.pendingByteCount == 0) {
                // Are we in a GB block?
                if (this.inGbBlock) {
                    // Control bytes are output as single bytes
                    if ((B & 0xFF) < 0x20) {
                        // These bytes are not held, so a newline inside a block passes through
                        // without shifting pair alignment.
                        chars[charIndex++] = decodeSingleByte(B);
                        continue;
                    }

                    // Hold the first byte of a pair
                    this.pendingBytes[this.pendingByteCount++] = B;
                    // If the input stops here and flush is requested, this '?' stands in for the
                    // unfinished pair.
                    this.pendingChars[this.pendingCharCount++] = '?';
                    continue;
                }

                // We aren't in a GB block, but is this a ~?
                if (B == (byte) '~') {
                    // Add this to the buffer
                    this.pendingBytes[this.pendingByteCount++] = B;
                    this.pendingChars[this.pendingCharCount++] = '?';
                    continue;
                }

                // We're a character we can decode right now
                chars[charIndex++] = decodeSingleByte(B);
            }
        }

        // Check flush
        if (flush) {
            // Flush the last pending char
            if (this.pendingCharCount > 0)
                chars[charIndex++] = this.pendingChars[0];

            // Reset the decoder
            this.reset();
        }

        // Return total number of characters
        return charIndex - initialCharIndex;
    }

    /**
     * Resets the buffers.
     */
    private void resetBuffers() {
        // New arrays are allocated rather than cleared. inGbBlock is deliberately left as it is.
        this.pendingBytes = new byte[2];
        this.pendingByteCount = 0;
        this.pendingChars = new char[2];
        this.pendingCharCount = 0;
    }

    /**
     * Clears the decoder.
     */
    @Override
    public void reset() {
        // Reset Underlying Base
        super.reset();

        // Reset Pending
        resetBuffers();
        // Block state is cleared only here, not in resetBuffers, so the per-byte resets keep the
        // decoder inside an open block.
        this.inGbBlock = false;
    }

    /**
     * Decodes the specified byte.
     *
     * @param b The byte.
     * @return The decoded char.
     */
    private char decodeSingleByte(byte b) {
        // Range Checks
        if ((b & 0xFF) < 0x80 && (b & 0xFF) != '~')
            return (char) (b & 0xFF);
        // No caller in the loop passes '~', since each has already ruled it out. Above 0x7F only
        // 0x80 and 0xFF have mappings; every other high byte decodes to '?'.
        if ((b & 0xFF) == 0x80)
            return '\u20ac';
        if ((b & 0xFF) == 0xFF)
            return '\uf8f5';

        // Return Unknown
        return '?';
    }

    /**
     * Decodes the specified byte pair.
     *
     * @param byte1 The first byte.
     * @param byte2 The second byte.
     * @return The decoded char.
     */
    private char decodeDoubleByte(byte byte1, byte byte2) {
        // The index is the raw pair as a 16-bit value with byte1 high, so 0x52 0x3B reads entry
        // 0x523B. Both bytes are masked to stay unsigned.
        return (char) table.toUnicodeTable[((int) byte1 & 0xFF) << 8 | ((int) byte2 & 0xFF)];
    }
}
