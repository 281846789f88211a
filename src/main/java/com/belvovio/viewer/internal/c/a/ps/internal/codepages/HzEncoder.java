package com.belvovio.viewer.internal.c.a.ps.internal.codepages;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.ps.internal.text.Encoder;

/**
 * Hz Encoder.
 */
class HzEncoder extends Encoder {
    // Table and state
    private CodePageTable table;
    /**
     * Carried across calls, so a run of double-byte chars split over two buffers gets one ~{ and
     * one ~}. getByteCount runs a real encode and moves this state too.
     */
    private boolean inGbBlock;

    /**
     * Initializes a new Hz Encoder.
     */
    public HzEncoder() {
        // Initialize Table and State
        this.table = CodePageTable.HZ_TABLE;
        this.inGbBlock = false;
    }

    /**
     * Calculates the count of bytes produced by encoding a set of characters from the specified character array.
     *
     * @param chars The character array.
     * @param index The index of the first character to encode.
     * @param count The number of characters to encode.
     * @param flush <tt>true</tt> to clear the internal state of the Encoder afterwards; otherwise, <tt>false</tt>.
     * @return The count of bytes produced by encoding a set of characters from the specified character array.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Initialize Bytes Buffer
        byte[] bytes = new byte[(count * 4) + 6]; // Enough for a full output

        // Forward Call, then put the block state back
        boolean savedGbBlock = this.inGbBlock;
        try {
            return getBytes(chars, index, count, bytes, 0, flush);
        } finally {
            this.inGbBlock = savedGbBlock;
        }
    }


    /***
     * Encodes a set of characters from the specified character array into the specified byte array.
     *
     * @param chars      The character array.
     * @param index      The index of the first character to encode.
     * @param count      The number of characters to encode.
     * @param bytes      The byte array.
     * @param byteIndex  The index at which to start writing the resulting sequence of bytes.
     * @param flush      <tt>true</tt> to clear the internal state of the Encoder afterwards; otherwise, <tt>false</tt>.
     * @return The actual number of bytes written into bytes.
     */
    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush) {
        // Check Parameters
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (count < 0 || count > chars.length - index)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");

        // Convert Chars
        int initialByteIndex = byteIndex, totalCount = index + count;
        while (index < totalCount) {
            // Encode the Char
            char C = chars[index];
            // encodeChar yields one byte or two. Two bytes means a GB pair, except for '~', whose
            // two-byte form is written outside any block.
            byte[] encoded = encodeChar(C);

            // Check second byte
            if (encoded.length == 2) {
                // Is this a ~?
                if (C == (char) '~') {
                    // Are we in GB?
                    if (this.inGbBlock) {
                        // We have to end the block now
                        bytes[byteIndex++] = (byte) '~';
                        // An open block is closed before the '~' bytes, because the decoder reads
                        // ~~ as a tilde only outside a block.
                        bytes[byteIndex++] = (byte) '}';
                        this.inGbBlock = false;
                    }

                    // All the bytes at once
                    for (byte B : encoded)
                        bytes[byteIndex++] = B;
                }
                // Aren't we in a GB block?
                else {
                    if (!this.inGbBlock) {
                        // We need to write a ~{
                        bytes[byteIndex++] = (byte) '~';
                        // ~{ is written only when switching in, so consecutive double-byte chars
                        // share one marker. Two such chars cost 2 + 4 bytes.
                        bytes[byteIndex++] = (byte) '{';
                        this.inGbBlock = true;
                    }

                    // All the bytes at once
                    for (byte B : encoded)
                        bytes[byteIndex++] = B;
                }
            }

            // Single byte encode
            else {
                // Are we in a block?
                if (this.inGbBlock) {
                    // We need to end the block
                    bytes[byteIndex++] = (byte) '~';
                    // Any single-byte char closes an open block first. A GB pair followed by 'A'
                    // gives ~{, 2 bytes, ~}, A.
                    bytes[byteIndex++] = (byte) '}';
                    this.inGbBlock = false;
                }

                // All the bytes at once
                for (byte B : encoded)
                    bytes[byteIndex++] = B;
            }

            // Go to the next char
            index++;
            count--;
        }

        // Check flush
        if (flush) {
            // Are we in the middle of a GB block?
            if (this.inGbBlock) {
                // We need to end the block
                bytes[byteIndex++] = (byte) '~';
                // The closing ~} must be written before reset clears inGbBlock. In the other order
                // the output would end inside a block.
                bytes[byteIndex++] = (byte) '}';
            }

            // Reset the encoder
            this.reset();
        }

        // Return total number of bytes
        return byteIndex - initialByteIndex;
    }

    /**
     * Clears the encoder.
     */
    @Override
    public void reset() {
        // Reset Underlying Base
        super.reset();

        // Reset State
        this.inGbBlock = false;
    }

    /**
     * Encodes the specified char.
     *
     * @param c The char.
     * @return The encoded bytes.
     */
    private byte[] encodeChar(char c) {
        // Get the code point
        byte first = table.fromUnicodeTable[c * 2];
        // Two bytes are stored per char, so 'A' (0x41) is read from entries 0x82 and 0x83. A zero
        // first byte means the char encodes to its second byte alone.
        byte second = table.fromUnicodeTable[(c * 2) + 1];

        // Return the simple version or with second byte
        return first != 0 ? new byte[]{first, second} : new byte[]{second};
    }
}
