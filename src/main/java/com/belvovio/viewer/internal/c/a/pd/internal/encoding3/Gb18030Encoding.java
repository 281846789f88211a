/*
 * Implements the GB18030 multi-byte text encoding on the library's Encoding base, turning chars
 * into one-, two- or four-byte sequences and back. Each one-shot method builds a fresh
 * Gb18030Encoder or Gb18030Decoder bound to the current fallback, while getEncoder and getDecoder
 * return stream adapters that wrap one such instance. Decoding reads one sequence per decodeNext
 * step and resolves it by range checks, by the index and map strings in Gb18030DecodeTables, or by
 * arithmetic for contiguous blocks and supplementary code points. Encoding mirrors this: ASCII
 * passes through, tabled chars become two bytes or a four-byte offset, and writeFourByte turns an
 * offset back into bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.vendor.lib.pd.internal.decoding.ByteDecoder;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.decoding.ByteDecoderAdapter;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.decoding.DecodeBuffer;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.encoding.CharEncoder;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.encoding.CharEncoderAdapter;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.encoding.EncodeBuffer;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.text.Decoder;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.text.DecoderFallback;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.text.Encoder;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.text.EncoderFallback;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.text.Encoding;

public class Gb18030Encoding extends Encoding {

    public Gb18030Encoding() {
        // Hands the fixed identifier 54936 to the base Encoding.
        super((int) 54936);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Each one-shot call creates a new encoder with the current fallback, so nothing held by
        // one call reaches the next.
        return new Gb18030Encoder(getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Gb18030Encoder(getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Gb18030Decoder(getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Gb18030Decoder(getDecoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Encoder getEncoder() {
        // The returned adapter wraps a single Gb18030Encoder, unlike the one-shot methods above,
        // which create a new one per call.
        return new Gb18030EncoderStream(getEncoderFallback());
    }

    @Override
    public Decoder getDecoder() {
        return new Gb18030DecoderStream(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int count) {
        return new Gb18030Encoder(getEncoderFallback()).getMaxByteCount(count);
    }

    @Override
    public int getMaxCharCount(int count) {
        return new Gb18030Decoder(getDecoderFallback()).getMaxCharCount(count);
    }

    /**
     * Turns bytes into chars one sequence at a time; decodeNext is the ByteDecoder hook, and it
     * uses the base's write, fallbackBytes and handleIncomplete for output and errors.
     */
    private static class Gb18030Decoder extends ByteDecoder {

        protected Gb18030Decoder(DecoderFallback fallback) {
            super(fallback);
        }

        @Override
        public int getMaxCharCount(int count) {
            if (count < 0) {
                throw new ArgumentOutOfRangeException2("byteCount", "ArgumentOutOfRange_NeedNonNegNum");
            }
            // Allows three chars beyond one per byte, scaled by the fallback's maximum; for
            // example 10 bytes with a fallback of at most 2 chars gives (10 + 3) * 2 = 26. The
            // long arithmetic lets the check below see values past Integer.MAX_VALUE.
            long maxCharCount = count + 3L;
            if (fallback.getMaxCharCount() > 1) {
                maxCharCount *= fallback.getMaxCharCount();
            }
            if (maxCharCount > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException2("byteCount", "ArgumentOutOfRange_GetCharCountOverflow");
            }
            return (int) maxCharCount;
        }

        @Override
        protected void decodeNext(DecodeBuffer buffer) {
            byte b1 = buffer.bytes[buffer.position++];
            // If b1 is a single byte then write b1 to the output and return.
            if (isSingleByte(b1 & 0xFF)) {
                writeChar(buffer, b1 & 0xFF);
            } else if (isLeadByte(b1 & 0xFF)) {
                // A lead byte needs at least one following byte.
                if (!buffer.hasMore()) {
                    // Steps back so the lead byte is still unconsumed when handleIncomplete runs.
                    buffer.position--;
                    handleIncomplete(buffer);
                } else {
                    byte b2 = buffer.bytes[buffer.position];
                    // If b2 is a trail byte for b1 then decode the pair using
                    // the double byte table.
                    if (isTrailByte(b2 & 0xFF)) {
                        buffer.position++;
                        decodeDoubleByte(buffer, b1 & 0xFF, b2 & 0xFF);
                    } else if (isDigit(b2 & 0xFF)) {
                        // A digit after the lead byte starts a 4-byte sequence.
                        buffer.position++;
                        if (!buffer.hasMore(2)) {
                            // Moves back over both the digit and the lead byte, so the whole
                            // partial sequence is left unconsumed for handleIncomplete.
                            buffer.position -= 2;
                            handleIncomplete(buffer);
                        } else {
                            byte b3 = buffer.bytes[buffer.position];
                            byte b4 = buffer.bytes[buffer.position + 1];
                            if (isLeadByte(b3 & 0xFF) && isDigit(b4 & 0xFF)) {
                                buffer.position += 2;
                                decodeFourByte(buffer, b1 & 0xFF, b2 & 0xFF, b3 & 0xFF, b4 & 0xFF);
                            } else {
                                // Only the first byte is replaced; the rest is decoded
                                // again on the next step.
                                buffer.position--;
                                // After the step back, position sits on b2, so position - 1 is the
                                // offset of b1.
                                fallbackBytes(buffer, new byte[]{b1}, buffer.position - 1);
                            }
                        }
                    } else {
                        // position was not advanced past b2 here, so b2 is read again as the start
                        // of the next sequence and only b1 goes to the fallback.
                        fallbackBytes(buffer, new byte[]{b1}, buffer.position - 1);
                    }
                }
            } else {
                // b1 is not a valid start byte.
                fallbackBytes(buffer, new byte[]{b1}, buffer.position - 1);
            }
        }

        private boolean isSingleByte(int b) {
            // True for 0x00 through 0x7F, which map straight to the char of the same value.
            return (b & ~0x7F) == 0;
        }

        private boolean isLeadByte(int b) {
            return b >= 0x81 && b <= 0xFE;
        }

        private boolean isTrailByte(int b) {
            // Excludes 0x7F and 0xFF, so a pair such as 0x81 0x7F fails here and in the digit
            // check, and b1 goes to the fallback.
            return (b >= 0x40 && b <= 0x7E) || (b >= 0x80 && b <= 0xFE);
        }

        private boolean isDigit(int b) {
            return b >= 0x30 && b <= 0x39;
        }

        private void writeChar(DecodeBuffer buffer, int b) {
            buffer.write((char) b);
        }

        private void decodeDoubleByte(DecodeBuffer buffer, int b1, int b2) {
            int b2MinValue = 0x40;
            int b2MaxValue = 0xFE;
            // Any pair that fails these bounds is replaced as two bytes through the fallback.
            if (b1 < 0 || b1 > Gb18030DecodeTables.doubleByteIndex.length || b2 < b2MinValue || b2 > b2MaxValue) {
                fallbackBytes(buffer, new byte[]{(byte) b1, (byte) b2}, buffer.position - 2);
            } else {
                // Calculate selection.
                int ind = (Gb18030DecodeTables.doubleByteIndex[b1] & 0x0F) * (b2MaxValue - b2MinValue + 1) + (b2 - b2MinValue);
                // Lookup char in the selected map.
                buffer.write(Gb18030DecodeTables.doubleByteMaps[Gb18030DecodeTables.doubleByteIndex[b1] >> 4].charAt(ind));
            }
        }

        private void decodeFourByte(DecodeBuffer buffer, int b1, int b2, int b3, int b4) {
            // Calculate index of the byte sequence in the mapping table.
            int mappingIndex = (b1 - 0x81) * 10 + (b2 - 0x30);
            mappingIndex *= 126;
            mappingIndex += b3 - 0x81;
            mappingIndex *= 10;
            mappingIndex += b4 - 0x30;
            // Table-driven ranges alternate with contiguous ones, where a fixed offset is added to
            // the index instead of looking it up.
            if (mappingIndex <= 19042) {
                decodeFourByteIndex(buffer, b1, b2, b3, b4, mappingIndex);
            } else if (mappingIndex > 19042 && mappingIndex <= 33468) {
                // Contiguous range: the character value follows from the index.
                buffer.write((char) (mappingIndex + 21827));
            } else if (mappingIndex >= 33469 && mappingIndex <= 33549) {
                decodeFourByteIndex(buffer, b1, b2, b3, b4, mappingIndex);
            } else if (mappingIndex >= 33549 && mappingIndex <= 37800) {
                // Contiguous range: the character value follows from the index.
                buffer.write((char) (mappingIndex + 25943));
            } else if (mappingIndex >= 37801 && mappingIndex <= 39417) {
                decodeFourByteIndex(buffer, b1, b2, b3, b4, mappingIndex);
            } else if (mappingIndex >= 0x2E248 && mappingIndex < 0x12E248) {
                if (mappingIndex >= 0x12E248) {
                    fallbackBytes(buffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, buffer.position - 4);
                    return;
                }

                // Supplementary plane code point.
                int index = mappingIndex - 0x1E248;

                // Decode index into UCS-2 pair (high and low surrogates)
                buffer.write((char) ((index - 0x10000) / 0x400 + 0xD800)); // high surrogate
                buffer.write((char) ((index - 0x10000) % 0x400 + 0xDC00)); // low surrogate
            } else {
                // Use Replacement Character
                fallbackBytes(buffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, buffer.position - 4);
            }
        }

        private void decodeFourByteIndex(DecodeBuffer buffer, int b1, int b2, int b3, int b4, int mappingIndex) {
            // Bits 8 to 15 of the index select an entry of fourByteIndex, and bits 0 to 7 give the
            // column in a 256-char row.
            int high = (mappingIndex >> 8) & 0xFF;
            int low = mappingIndex & 0xFF;
            int lowMinValue = 0x00;
            int lowMaxValue = 0xFF;
            if (high < 0 || high > Gb18030DecodeTables.fourByteIndex.length || low < lowMinValue || low > lowMaxValue) {
                fallbackBytes(buffer, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, buffer.position - 4);
            } else {
                // Calculate selection.
                int ind = (Gb18030DecodeTables.fourByteIndex[high] & 0x0F) * (lowMaxValue - lowMinValue + 1) + (low - lowMinValue);
                // Lookup char in the selected map.
                buffer.write(Gb18030DecodeTables.fourByteMaps[Gb18030DecodeTables.fourByteIndex[high] >> 4].charAt(ind));
            }

        }
    }

    /**
     * Writes each char as one, two or four bytes through the CharEncoder hooks encode,
     * encodeSurrogates and encodeFallbackChar.
     */
    private static class Gb18030Encoder extends CharEncoder {

        protected Gb18030Encoder(EncoderFallback fa) {
            super(fa);
        }

        @Override
        protected int getMaxByteCount(int chars) {
            // Reserves four bytes per char plus one, scaled by the fallback's maximum; for example
            // 10 chars with a fallback of 1 gives (10 + 1) * 4 = 44.
            long maxByteCount = chars + 1L;
            if (fallback.getMaxCharCount() > 1) {
                maxByteCount *= fallback.getMaxCharCount();
            }
            maxByteCount *= 4; //each char 1- 4 bytes
            if (maxByteCount > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException2("charCount", "ArgumentOutOfRange_GetByteCountOverflow");
            }
            return (int) maxByteCount;
        }

        @Override
        protected void encodeSurrogates(EncodeBuffer buffer, char c, char fallback) {
            // A surrogate pair is always written as a four-byte sequence.
            int intCodePoint = Character.toCodePoint(c, fallback);
            // The 0x1E248 offset matches the decoder's supplementary branch; for example U+10000
            // becomes 0x2E248, written as 0x90 0x30 0x81 0x30.
            writeFourByte(buffer, intCodePoint + 0x1E248);
        }

        @Override
        protected void encode(EncodeBuffer buffer, char c) {
            // If char is an ASCII character, the character is written
            // to the output.
            if (c >= 0 && c <= 0x7F) {
                // Values 0x00 to 0x7F become the same single byte, which isSingleByte accepts on
                // decoding.
                writeSingleByte(buffer, c);
            } else if (c > 0xA4C6 && c < 0xE000) {
                // Contiguous range encoded directly as four bytes.
                if (c >= 0xA4C7 && c <= 0xD7FF) {
                    // Chars from 0xA4C7 to 0xD7FF become the four-byte offset c - 21827; for
                    // example 0xA4C7 gives 20356, which the decoder's contiguous range maps back
                    // by adding 21827. Values from 0xD800 to 0xDFFF in this branch write no bytes.
                    writeFourByte(buffer, c - 21827);
                }
            } else {
                // For all other characters lookup character in the tables.
                int code = encodeChar(c);

                if (code == '\uFFFD') {
                    // Unmapped character: hand it to the fallback.
                    fallbackChar(buffer, c, buffer.position - 1);
                    return;
                }

                int highByte = (code & 0xFF00) >> 8;
                int lowByte = code & 0x00FF;

                // If highByte > 128, then the char has a double byte representation.
                if (highByte > 128) {
                    writeDoubleByte(buffer, highByte, lowByte);
                } else {
                    // Otherwise the code gives the offset of a four byte sequence.
                    code = (highByte - 0x20) * 256 + lowByte;
                    // 33469 and 37801 are where the decoder's second and third table-driven ranges
                    // start, so chars from 0xE000 and from 0xF900 land there; lower chars keep the
                    // offset unchanged.
                    if (c >= 0xE000 && c < 0xF900) {
                        code += 33469;
                    } else if (c >= 0xF900) {
                        code += 37801;
                    }

                    writeFourByte(buffer, code);
                }
            }
        }

        @Override
        protected void encodeFallbackChar(EncodeBuffer buffer, int chars) {
            // A surrogate value is passed straight to writeFourByte as the offset; any other value
            // goes through encode like an input char.
            if (Char.isSurrogate((char) chars)) {
                writeFourByte(buffer, (char) chars);
            } else {
                encode(buffer, (char) chars);
            }
        }

        private void writeSingleByte(EncodeBuffer buffer, char c) {
            buffer.write((byte) c);
        }

        private void writeDoubleByte(EncodeBuffer buffer, int b1, int b2) {
            buffer.write((byte) b1);
            buffer.write((byte) b2);
        }

        private void writeFourByte(EncodeBuffer buffer, int b) {
            // Reverses the decoder's mixed-radix index: the last byte is the remainder by 10, the
            // third the remainder by 126, the second the remainder by 10, and the rest goes into
            // the first byte; for example 0 gives 0x81 0x30 0x81 0x30.
            byte b4 = (byte) ((b % 10) + 0x30);
            int mod = b / 10;
            byte b3 = (byte) ((mod % 126) + 0x81);
            mod /= 126;
            byte b2 = (byte) ((mod % 10) + 0x30);
            byte b1 = (byte) ((mod / 10) + 0x81);
            buffer.write(b1);
            buffer.write(b2);
            buffer.write(b3);
            buffer.write(b4);
        }

        private int encodeChar(char c) {
            // highByteIndex maps the char's high byte to a row, and row * 256 plus the low byte
            // forms ind; its top bits pick a map string and the low 12 bits the position, so each
            // string holds 16 rows of 256 chars.
            int ind = (Gb18030EncodeTables.highByteIndex[(c & 0xFF00) >> 8] << 8) + (c & 0x00FF);
            return Gb18030EncodeTables.maps[ind >> 12].charAt(ind & 0x0FFF);
        }
    }

    private static class Gb18030DecoderStream extends ByteDecoderAdapter {

        protected Gb18030DecoderStream(DecoderFallback fallback) {
            // Wraps one Gb18030Decoder in the adapter that getDecoder returns.
            super(new Gb18030Decoder(fallback));
        }
    }

    private static class Gb18030EncoderStream extends CharEncoderAdapter {

        protected Gb18030EncoderStream(EncoderFallback fa) {
            super(new Gb18030Encoder(fa));
        }
    }
}
