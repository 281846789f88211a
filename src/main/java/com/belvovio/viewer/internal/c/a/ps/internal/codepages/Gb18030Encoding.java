package com.belvovio.viewer.internal.c.a.ps.internal.codepages;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.ps.internal.decoding.BaseDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.decoding.DecoderAdapter;
import com.belvovio.viewer.internal.core.engine.ps.internal.decoding.DecodingBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.encoding.BaseEncoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.encoding.EncoderAdapter;
import com.belvovio.viewer.internal.core.engine.ps.internal.encoding.EncodingBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.encoding5.Decoder;
import com.belvovio.viewer.internal.encoding5.DecoderFallback;
import com.belvovio.viewer.internal.core.engine.ps.internal.text.Encoder;
import com.belvovio.viewer.internal.encoding5.EncoderFallback;
import com.belvovio.viewer.internal.encoding5.EncodingBase;

/**
 * Gb18030 encoding.
 */
public class Gb18030Encoding extends EncodingBase {
    /**
     * Initializes a new Gb18030 encoding.
     */
    public Gb18030Encoding() {
        super(54936);
    }

    /**
     * Calculates the count of bytes produced by encoding this set of characters.
     *
     * @param chars The character set.
     * @param index The index of the first character to encode.
     * @param count The number of characters to encode.
     * @return The count of bytes produced by encoding this set of characters.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Each one-shot method builds a new encoder or decoder, so nothing is carried between
        // calls. Streaming goes through getEncoder and getDecoder.
        return new Gb18030Encoder(this.getEncoderFallback()).getByteCount(chars, index, count);
    }

    /**
     * Encodes a set of characters from the specified character array into the specified byte array.
     *
     * @param chars     The character array.
     * @param index     The index of the first character to encode.
     * @param count     The number of characters to encode.
     * @param bytes     The byte array.
     * @param byteIndex The index at which to start writing the resulting sequence of bytes.
     * @return The actual number of bytes written into bytes.
     */
    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
        return new Gb18030Encoder(this.getEncoderFallback()).getBytes(chars, index, count, bytes, byteIndex);
    }

    /**
     * Calculates the count of characters produced by decoding this sequence of bytes.
     *
     * @param bytes The byte sequence.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return The count of characters produced by decoding the specified sequence of bytes.
     */
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Gb18030Decoder(this.getDecoderFallback()).getCharCount(bytes, index, count);
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the specified character array.
     *
     * @param bytes     The byte array.
     * @param index     The index of the first byte to decode.
     * @param count     The number of bytes to decode.
     * @param chars     The character array.
     * @param charIndex The index at which to start writing the resulting sequence of characters.
     * @return The actual number of characters written into chars.
     */
    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return new Gb18030Decoder(this.getDecoderFallback()).getChars(bytes, index, count, chars, charIndex);
    }

    /**
     * Gets an Encoder that encodes text with this encoding.
     *
     * @return The Encoder.
     */
    @Override
    public Encoder getEncoder() {
        // Each call returns an independent streaming wrapper around a fresh Gb18030Encoder.
        return new Gb18030StreamEncoder(this.getEncoderFallback());
    }

    /**
     * Gets a Decoder that decodes bytes with this encoding.
     *
     * @return The Decoder.
     */
    @Override
    public Decoder getDecoder() {
        // Each call returns an independent streaming wrapper around a fresh Gb18030Decoder.
        return new Gb18030StreamDecoder(this.getDecoderFallback());
    }

    /**
     * Gets the maximum count of bytes produced by encoding characterCount characters.
     *
     * @param characterCount The count of characters to encode.
     * @return The maximum count of bytes produced by encoding characterCount characters.
     */
    @Override
    public int getMaxByteCount(int characterCount) {
        // The bound is (characterCount + 1), times the fallback's max chars when above 1, times 4.
        // For example, 10 chars with a one-char fallback give 44 bytes. It is computed in long and
        // throws past Integer.MAX_VALUE.
        return new Gb18030Encoder(this.getEncoderFallback()).getMaxByteCount(characterCount);
    }

    /**
     * Gets the maximum count of characters produced by decoding byteCount bytes.
     *
     * @param byteCount The count of bytes to decode.
     * @return The maximum count of characters produced by decoding byteCount bytes.
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        // The bound is byteCount + 3, times the fallback's max chars when above 1. For example, 10
        // bytes with a two-char fallback give 26. It is computed in long and throws past
        // Integer.MAX_VALUE.
        return new Gb18030Decoder(this.getDecoderFallback()).getMaxCharCount(byteCount);
    }

    /**
     * Gb18030 decoder.
     */
    private static class Gb18030Decoder extends BaseDecoder {
        /**
         * Initializes a new Gb18030 decoder.
         *
         * @param fallback The fallback.
         */
        protected Gb18030Decoder(DecoderFallback fallback) {
            super(fallback);
        }

        /**
         * Calculates the maximum count of characters produced by decoding byte bytes.
         *
         * @param byteCount The number of bytes to decode.
         * @return The maximum count of characters produced by decoding byte bytes.
         * @see BaseDecoder#getMaxCharCount(int)
         */
        @Override
        public int getMaxCharCount(int byteCount) {
            // Check Parameters
            if (byteCount < 0)
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_NeedNonNegNum");

            // Go with our standard count
            long charCount = byteCount + 3L;

            // Handle fallback
            if (decoderFallback.getMaxCharCount() > 1)
                charCount *= decoderFallback.getMaxCharCount();

            // Check for too large
            if (charCount > Integer.MAX_VALUE)
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_GetCharCountOverflow");

            // Return it
            return (int) charCount;
        }

        /**
         * Decodes the next sequence of bytes from the buffer and stores the resulting characters in it.
         *
         * @param buffer The conversion buffer.
         */
        @Override
        protected void decodeNext(DecodingBuffer buffer) {
            // Read the lead byte
            int firstByte = (buffer.bytes[buffer.byteIndex++] & 0xFF);

            // 7 bit?
            if (this.isSingleByte(firstByte)) {
                // Bytes 0x00-0x7F decode to themselves.
                this.writeChar(buffer, firstByte);
            }

            // 8 bit lead?
            else if (this.isLeadByte(firstByte)) {
                // Check our second byte
                if (!buffer.hasMoreBytes()) {
                    // Not enough buffer left for the second byte
                    buffer.byteIndex--;
                    // The lead byte is left unconsumed and the sequence is marked incomplete, not
                    // treated as invalid.
                    markIncomplete(buffer);
                    return;
                }

                // Check the second byte to determine the type of the pair
                int trailByte = (buffer.bytes[buffer.byteIndex] & 0xFF);
                // A trail of 0x40-0x7E or 0x80-0xFE completes a two-byte pair. A digit 0x30-0x39
                // starts a four-byte sequence, and anything else is invalid.
                if (this.isTrailByte(trailByte)) {
                    // This is a normal 2 byte pair
                    buffer.byteIndex++;

                    // Decode the bytes into char(s)
                    this.decodeTwoByte(buffer, firstByte, trailByte);
                } else if (this.isDigitByte(trailByte)) {
                    // This could be a Gb18030 4-byte sequence
                    buffer.byteIndex++;

                    // Lead and digit are both consumed at this point, so rewinding by 2 leaves the
                    // whole sequence unread.
                    if (!buffer.hasBytes(2)) {
                        // Not enough buffer
                        buffer.byteIndex -= 2;
                        markIncomplete(buffer);
                        return;
                    }

                    // The next 2 bytes should be 0x81-0xfe and 0x30-0x39
                    int b3 = buffer.bytes[buffer.byteIndex] & 0xFF;
                    int b4 = buffer.bytes[buffer.byteIndex + 1] & 0xFF;
                    // The four-byte form is lead 0x81-0xFE, digit, lead 0x81-0xFE, digit.
                    if (!this.isLeadByte(b3) || !this.isDigitByte(b4)) {
                        // Not a valid 4-byte sequence, fall back on the lead byte only
                        buffer.byteIndex--;
                        // Only the first byte is rejected. byteIndex now points back at the digit
                        // byte, which is decoded on its own next, and byteIndex - 1 is the lead
                        // byte's offset.
                        handleInvalidBytes(buffer, new byte[]{(byte) firstByte}, buffer.byteIndex - 1);
                        return;
                    }

                    // Account for the remains before we decodeFourByte
                    buffer.byteIndex += 2;

                    // Decode the 4 bytes
                    this.decodeFourByte(buffer, firstByte, trailByte, b3, b4);
                } else {
                    // The second byte is invalid, fall back on the lead byte
                    handleInvalidBytes(buffer, new byte[]{(byte) firstByte}, buffer.byteIndex - 1);
                }
            } else {
                // error byte
                handleInvalidBytes(buffer, new byte[]{(byte) firstByte}, buffer.byteIndex - 1);
            }
        }

        /**
         * Determines whether the specified byte is a single byte.
         *
         * @param b The byte.
         * @return <tt>true</tt> if the specified byte is a single byte; otherwise, <tt>false</tt>.
         */
        private boolean isSingleByte(int b) {
            return (b & ~0x7F) == 0;
        }

        /**
         * Determines whether the specified byte is a lead byte.
         *
         * @param b The byte.
         * @return <tt>true</tt> if the specified byte is a lead byte; otherwise, <tt>false</tt>.
         */
        private boolean isLeadByte(int b) {
            // 0x80 and 0xFF are neither single nor lead bytes, so they take the error path.
            return b >= 0x81 && b <= 0xFE;
        }

        /**
         * Determines whether the specified byte is a trail byte.
         *
         * @param b The byte.
         * @return <tt>true</tt> if the specified byte is a trail byte; otherwise, <tt>false</tt>.
         */
        private boolean isTrailByte(int b) {
            // 0x7F is excluded, so it never completes a pair.
            return (b >= 0x40 && b <= 0x7E) || (b >= 0x80 && b <= 0xFE);
        }

        /**
         * Determines whether the specified byte is a digit byte.
         *
         * @param b The byte.
         * @return <tt>true</tt> if the specified byte is a digit byte; otherwise, <tt>false</tt>.
         */
        private boolean isDigitByte(int b) {
            return b >= 0x30 && b <= 0x39;
        }

        /**
         * Writes the char.
         *
         * @param buffer The conversion buffer.
         * @param b      The byte.
         */
        private void writeChar(DecodingBuffer buffer, int b) {
            buffer.writeChar((char) b);
        }

        /**
         * Decodes the byte pair.
         *
         * @param buffer The conversion buffer.
         * @param b1     The first byte.
         * @param b2     The second byte.
         */
        private void decodeTwoByte(DecodingBuffer buffer, int b1, int b2) {
            int codePoint;

            // Look the pair up in the two-byte table
            if (b1 >= 0 && b1 <= Gb18030Tables.twoByteIndex.length && b2 >= 0x40 && b2 <= 0xFE) {
                // Figure out where we are.
                codePoint = (Gb18030Tables.twoByteIndex[b1] & 0xF) * (0xFE - 0x40 + 1) + (b2 - 0x40);

                // In twoByteIndex[b1], the high nibble picks the string and the low nibble the row
                // in it. Each row holds 0xFE - 0x40 + 1 = 191 chars, so low nibble 2 with b2 0x41
                // gives position 2 * 191 + 1 = 383.
                buffer.writeChar(Gb18030Tables.twoByteChars[Gb18030Tables.twoByteIndex[b1] >> 4].charAt(codePoint));
                return;
            }

            // Outside the table, fall back on both bytes
            handleInvalidBytes(buffer, new byte[]{(byte) b1, (byte) b2}, buffer.byteIndex - 2);
        }

        /**
         * Decodes the four byte sequence.
         *
         * @param buffer The conversion buffer.
         * @param b1     The first byte.
         * @param b2     The second byte.
         * @param b3     The third byte.
         * @param b4     The fourth byte.
         */
        private void decodeFourByte(DecodingBuffer buffer, int b1, int b2, int b3, int b4) {
            // Mixed radix 10, 126, 10 over the four bytes. 0x81 0x30 0x81 0x30 is 0 and 0x90 0x30
            // 0x81 0x30 is 189000; writeFourBytes is the inverse.
            int intDecode = (((b1 - 0x81) * 10 + (b2 - 0x30)) * 126 + (b3 - 0x81)) * 10 + (b4 - 0x30);

            // Linear ranges map by a fixed offset, and the rest go through the four-byte tables.
            if (intDecode <= 19042) {
                this.decodeFourByteTable(buffer, b1, b2, b3, b4, intDecode);
            } else if (intDecode > 19042 && intDecode <= 33468) {
                // For example, 33468 + 21827 = 55295 (U+D7FF), the top of this range. The encoder
                // subtracts the same 21827.
                buffer.writeChar((char) (intDecode + 21827));
            } else if (intDecode >= 33469 && intDecode <= 33549) {
                this.decodeFourByteTable(buffer, b1, b2, b3, b4, intDecode);
            } else if (intDecode >= 33549 && intDecode <= 37800) {
                buffer.writeChar((char) (intDecode + 25943));
            } else if (intDecode >= 37801 && intDecode <= 39417) {
                this.decodeFourByteTable(buffer, b1, b2, b3, b4, intDecode);
            } else if (intDecode >= 189000 && intDecode < 1237576) {
                if (intDecode >= 1237576) {
                    handleInvalidBytes(buffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, buffer.byteIndex - 4);
                    return;
                }

                // Supplementary planes, written as a surrogate pair
                intDecode -= 123464;

                // After subtracting 123464, 189000 becomes 65536, so 0x90 0x30 0x81 0x30 decodes
                // to the pair D800 DC00, which is U+10000.
                buffer.writeChar((char) (((intDecode - 65536) / 1024) + 0xD800));
                buffer.writeChar((char) (((intDecode - 65536) % 1024) + 0xDC00));
            } else {
                handleInvalidBytes(buffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, buffer.byteIndex - 4);
            }
        }

        /**
         * Decodes the four byte table.
         *
         * @param buffer    The conversion buffer.
         * @param b1        The first byte.
         * @param b2        The second byte.
         * @param b3        The third byte.
         * @param b4        The fourth byte.
         * @param codePoint The code point.
         */
        private void decodeFourByteTable(DecodingBuffer buffer, int b1, int b2, int b3, int b4, int codePoint) {
            // codePoint splits into row i (bits 8-15) and column j (low byte), so 0x1234 gives row
            // 0x12, column 0x34. Rows hold 256 chars and are chosen by the index's nibbles, as in
            // decodeTwoByte.
            int i = (codePoint >> 8) & 0xFF;
            int j = codePoint & 0xFF;

            // Check if we are outside of our tables
            if (i < 0 || i > Gb18030Tables.fourByteIndex.length || j < 0x00 || j > 0xFF) {
                // Outside of bounds, fallback
                handleInvalidBytes(buffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, buffer.byteIndex - 4);
            } else {
                // Return the char we found
                codePoint = (Gb18030Tables.fourByteIndex[i] & 0xF) * (0xFF - 0x00 + 1) + (j - 0x00);
                buffer.writeChar(Gb18030Tables.fourByteChars[Gb18030Tables.fourByteIndex[i] >> 4].charAt(codePoint));
            }
        }
    }

    /**
     * Gb18030 encoder.
     */
    private static class Gb18030Encoder extends BaseEncoder {
        /**
         * Initializes a new Gb18030 encoder.
         *
         * @param fallback The fallback.
         */
        protected Gb18030Encoder(EncoderFallback fallback) {
            super(fallback);
        }

        /**
         * Gets the maximum count of bytes produced by encoding characterCount characters.
         *
         * @param characterCount The count of characters to encode.
         * @return The maximum count of bytes produced by encoding characterCount characters.
         * @see BaseEncoder#getMaxByteCount(int)
         */
        @Override
        protected int getMaxByteCount(int characterCount) {
            // Go with our standard count
            long count = characterCount + 1L;

            // Have fallback buffer?
            if (encoderFallback.getMaxCharCount() > 1)
                count *= encoderFallback.getMaxCharCount();

            // Get byte count
            count *= 4;

            // Check for too large
            if (count > Integer.MAX_VALUE)
                throw new ArgumentOutOfRangeException("charCount", "ArgumentOutOfRange_GetByteCountOverflow");

            // Return it
            return (int) count;
        }

        /**
         * Encodes a surrogate pair as a four byte sequence.
         *
         * @param buffer        The conversion buffer.
         * @param highSurrogate The high surrogate.
         * @param lowSurrogate  The low surrogate.
         */
        @Override
        protected void encodeSurrogatePair(EncodingBuffer buffer, char highSurrogate, char lowSurrogate) {
            // This is the inverse of the decoder's supplementary range: U+10000 + 123464 = 189000,
            // written as 0x90 0x30 0x81 0x30.
            writeFourBytes(buffer, Character.toCodePoint(highSurrogate, lowSurrogate) + 123464);
        }

        /**
         * Processes the char.
         *
         * @param buffer The conversion buffer.
         * @param ch     The character.
         */
        @Override
        protected void encodeChar(EncodingBuffer buffer, char ch) {
            // ASCII is written as a single byte
            if (ch >= 0 && ch <= 0x007F) {
                // 0x00-0x7F go out as one unchanged byte.
                writeAscii(buffer, ch);
            }
            // This range maps linearly onto four byte sequences
            else if (ch > 0xA4C6 && ch < 0xE000) {
                if (ch >= 0xA4C7 && ch <= 0xD7FF) {
                    // For example, U+D7FF gives 55295 - 21827 = 33468, written as 0x83 0x36 0xC7
                    // 0x38.
                    writeFourBytes(buffer, ch - 21827);
                }
            }
            // Lookup
            else {
                int ms936 = this.lookupGbCode(ch);
                if (ms936 == 0xFFFD) {
                    handleInvalidChar(buffer, ch, buffer.charIndex - 1);
                    return;
                }

                // If the high byte is above 128, the lookup result is a literal two-byte GB code.
                // Otherwise it is an offset into the four-byte ranges.
                int firstByte = (ms936 & 0xFF00) >> 8;
                int secondByte = ms936 & 0xFF;

                // > 8 bit -> 2 bytes
                if (firstByte > 128) {
                    writeTwoBytes(buffer, firstByte, secondByte);
                }
                // Otherwise the value is an index into the four byte ranges
                else {
                    // The offset is (high - 0x20) * 256 + low, so high 0x20 with low 5 gives 5.
                    // For U+E000-U+F8FF that becomes 33474, inside the decoder's 33469-33549 table
                    // range.
                    int codePoint = ((firstByte - 0x20) * 256) + secondByte;
                    if (ch >= 0xE000 && ch < 0xF900) {
                        codePoint += 33469;
                    } else if (ch >= 0xF900) {
                        codePoint += 37801;
                    }

                    writeFourBytes(buffer, codePoint);
                }
            }
        }

        /**
         * Processes the code point.
         *
         * @param buffer    The conversion buffer.
         * @param codePoint The code point.
         */
        @Override
        protected void encodeCodePoint(EncodingBuffer buffer, int codePoint) {
            // Surrogate?
            if (CharHelper.isSurrogate((char) codePoint)) {
                writeFourBytes(buffer, (char) codePoint);
            } else {
                encodeChar(buffer, (char) codePoint);
            }
        }

        /**
         * Writes the ASCII.
         *
         * @param buffer The conversion buffer.
         * @param ch     The character.
         */
        private void writeAscii(EncodingBuffer buffer, char ch) {
            buffer.writeByte((byte) ch);
        }

        /**
         * Writes the two bytes.
         *
         * @param buffer The conversion buffer.
         * @param b1     The first byte.
         * @param b2     The second byte.
         */
        private void writeTwoBytes(EncodingBuffer buffer, int b1, int b2) {
            // First byte
            buffer.writeByte((byte) b1);

            // Second byte
            buffer.writeByte((byte) b2);
        }

        /**
         * Writes the four bytes.
         *
         * @param buffer    The conversion buffer.
         * @param codePoint The code point.
         */
        private void writeFourBytes(EncodingBuffer buffer, int codePoint) {
            byte firstByte, secondByte, thirdByte, fourthByte;
            // Digits are peeled off in reverse of the decoder's radix 10, 126, 10, where 48 is '0'
            // and 129 is 0x81. For example, 33468 yields 0x38, 0xC7, 0x36, 0x83.
            fourthByte = (byte) ((codePoint % 10) + 48);
            codePoint = codePoint / 10;
            thirdByte = (byte) ((codePoint % 126) + 129);
            codePoint = codePoint / 126;
            secondByte = (byte) ((codePoint % 10) + 48);
            firstByte = (byte) ((codePoint / 10) + 129);

            // Add to our arrays.
            buffer.writeByte(firstByte);
            buffer.writeByte(secondByte);
            buffer.writeByte(thirdByte);
            buffer.writeByte(fourthByte);
        }

        /**
         * Looks up the GB code.
         *
         * @param ch The character.
         * @return The ms936 representation.
         */
        private int lookupGbCode(char ch) {
            // And find where they are
            short[] shorts = Gb18030CharTable.pageIndex;
            String[] strings = Gb18030CharTable.pageChars;

            // pageIndex gives a page start per high byte, shifted left 8. Its top 4 bits choose
            // the string, and the low 12 bits plus the char's low byte give the position. An entry
            // of 0x23 gives string 2, position 0x300 + low byte.
            int index = shorts[(ch & 0xFF00) >> 8] << 8;
            int highHalf = index >> 12;
            int lowHalf = (index & 0x0FFF) + (ch & 0x00FF);

            return strings[highHalf].charAt(lowHalf);
        }
    }

    /**
     * Gb18030 stream decoder.
     */
    private static class Gb18030StreamDecoder extends DecoderAdapter {
        /**
         * Initializes a new Gb18030 stream decoder.
         *
         * @param fallback The fallback.
         */
        protected Gb18030StreamDecoder(DecoderFallback fallback) {
            // Wraps a fresh decoder, so each stream decoder keeps its own state, apart from the
            // one-shot methods.
            super(new Gb18030Decoder(fallback));
        }
    }

    /**
     * Gb18030 stream encoder.
     */
    private static class Gb18030StreamEncoder extends EncoderAdapter {
        /**
         * Initializes a new Gb18030 stream encoder.
         *
         * @param fallback The fallback.
         */
        protected Gb18030StreamEncoder(EncoderFallback fallback) {
            // Wraps a fresh encoder, so each stream encoder keeps its own state, apart from the
            // one-shot methods.
            super(new Gb18030Encoder(fallback));
        }
    }
}
