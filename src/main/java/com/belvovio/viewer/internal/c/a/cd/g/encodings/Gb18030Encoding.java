/*
 * Converts between chars and a multi-byte form made of one-, two- and four-byte sequences, using
 * the static tables in Gb18030DecodeTables and Gb18030EncodeTables. Each one-shot method builds a
 * fresh Gb18030Encoder or Gb18030Decoder around the codepage converter from the base class, so
 * those calls share no state. getEncoder and getDecoder return bridge objects that wrap their own
 * converter. Decoding runs through decodeChunk, which classifies the first byte and peeks ahead
 * for a two- or four-byte form. A four-byte form becomes a linear index, and both directions use
 * that index to choose between a fixed arithmetic offset and a table lookup.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encodings;

import com.belvovio.viewer.internal.text.decoding.AbstractDecoder;
import com.belvovio.viewer.internal.text.decoding.DecodeBuffer;
import com.belvovio.viewer.internal.text.decoding.DelegatingDecoder;
import com.belvovio.viewer.internal.core.shared.platform.system.encoding.AbstractEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.encoding.EncoderStream;
import com.belvovio.viewer.internal.c.a.cd.g.encoding.EncodingBuffer;
import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharDecoder;
import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CharEncoder;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CodepageDecoder;
import com.belvovio.viewer.internal.core.shared.platform.system.encoding2.CodepageEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;

public class Gb18030Encoding extends Charsets {

    public Gb18030Encoding() {
        super(54936);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Every converter-creating method in this class wraps a new Gb18030Encoder or
        // Gb18030Decoder, so nothing is held over from one call to the next.
        return new Gb18030Encoder(getCodepageEncoder())
                .getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Gb18030Encoder(getCodepageEncoder())
                .getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Gb18030Decoder(getCodepageDecoder())
                .read(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new Gb18030Decoder(getCodepageDecoder())
                .read(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public CharEncoder getEncoder() {
        // Returns a new bridge on each call, each wrapping its own Gb18030Encoder.
        return new Gb18030EncoderBridge(getCodepageEncoder());
    }

    @Override
    public CharDecoder getDecoder() {
        return new Gb18030DecoderBridge(getCodepageDecoder());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        return new Gb18030Encoder(getCodepageEncoder())
                .getMaxByteCount(charCount);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        return new Gb18030Decoder(getCodepageDecoder())
                .getMaxCharCount(byteCount);
    }

    /**
     * Each decodeChunk call handles one sequence that starts at buffer.pos. It either consumes the
     * sequence, sends bad bytes to the fallback, or steps back and calls flushChunk when the
     * sequence is cut off at the end of the buffer.
     */
    private static class Gb18030Decoder extends AbstractDecoder {

        protected Gb18030Decoder(CodepageDecoder source) {
            super(source);
        }

        @Override
        public int getMaxCharCount(int byteCount) {
            if (byteCount < 0) {
                throw new ArgumentOutOfRangeException2("byteCount",
                        "ArgumentOutOfRange_NeedNonNegNum");
            }
            // Adds 3 bytes of slack and scales by the source's max char count when that is above
            // 1, working in long so overflow is caught. Example: byteCount 10 with a source max of
            // 2 gives (10 + 3) * 2 = 26.
            long value = byteCount + 3L;
            if (source.getMaxCharCount() > 1) value *= source.getMaxCharCount();
            if (value > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException2("byteCount",
                        "ArgumentOutOfRange_GetCharCountOverflow");
            }
            return (int) value;
        }

        @Override
        protected void decodeChunk(DecodeBuffer buffer) {
            // Bytes are masked to 0..255 so that the range tests below work on unsigned values.
            int byte1 = buffer.bytes[buffer.pos++] & 0xFF;

            if (isAsciiByte(byte1)) {
                writeAscii(buffer, byte1);
                return;
            }

            // 0x80 and 0xFF are neither ASCII nor lead bytes, so they go to the fallback alone.
            if (!isLeadByte(byte1)) {
                emitFallback(buffer, new byte[]{(byte) byte1}, buffer.pos - 1);
                return;
            }

            // A lead byte with nothing after it is stepped back over, so pos points at it again
            // when flushChunk runs.
            if (!buffer.hasRemaining()) {
                buffer.pos--;
                flushChunk(buffer);
                return;
            }

            // The second byte is only peeked here, so an invalid one stays unread and is decoded
            // on its own.
            int byte2 = buffer.bytes[buffer.pos] & 0xFF;

            if (isTrailByte(byte2)) {
                buffer.pos++;
                decodeDoubleByte(buffer, byte1, byte2);
                return;
            }

            // A second byte that is neither a trail byte nor an ASCII digit sends only the lead to
            // the fallback, at offset pos - 1. The second byte is then read again by the next
            // call.
            if (!isDigitByte(byte2)) {
                emitFallback(buffer, new byte[]{(byte) byte1}, buffer.pos - 1);
                return;
            }

            // A digit second byte starts a four-byte form, so it is consumed before the rest is
            // checked.
            buffer.pos++;

            if (!buffer.canRead(2)) {
                // Backs up over both the lead and the digit, so the whole partial sequence is
                // unread when flushChunk runs.
                buffer.pos -= 2;
                flushChunk(buffer);
                return;
            }
            int byte3 = buffer.bytes[buffer.pos] & 0xFF;
            int byte4 = buffer.bytes[buffer.pos + 1] & 0xFF;

            // Bytes 3 and 4 must again be a lead and a digit. Otherwise the code backs up over the
            // digit so it decodes alone next, and only the first byte goes to the fallback.
            if (!isLeadByte(byte3) || !isDigitByte(byte4)) {
                buffer.pos--;
                emitFallback(buffer, new byte[]{(byte) byte1}, buffer.pos - 1);
                return;
            }

            buffer.pos += 2;
            decodeFourByte(buffer, byte1, byte2, byte3, byte4);
        }

        private boolean isAsciiByte(int b) {
            return (b & 0x80) == 0;
        }

        private boolean isLeadByte(int b) {
            return b >= 0x81 && b <= 0xFE;
        }

        private boolean isTrailByte(int b) {
            // 0x7F is excluded, so 0x7F after a lead is neither trail nor digit and only the lead
            // goes to the fallback.
            return b >= 0x40 && b <= 0x7E || b >= 0x80 && b <= 0xFE;
        }

        private boolean isDigitByte(int b) {
            return b >= 0x30 && b <= 0x39;
        }

        private void writeAscii(DecodeBuffer buffer, int b) {
            buffer.append((char) b);
        }

        private void decodeDoubleByte(DecodeBuffer buffer, int b1, int b2) {
            String page;
            int index;
            final int max2 = 0xFE;
            final int min2 = 0x40;

            if (b1 < 0 || b1 > Gb18030DecodeTables.doubleByteIndex.length ||
                    b2 < min2 || b2 > max2) {
                byte[] bad = {(byte) b1, (byte) b2};
                emitFallback(buffer, bad, buffer.pos - 2);
                return;
            }

            // Each doubleByteIndex entry packs a page number above its low four bits and a row
            // number in them, and each row holds 191 chars, one for each second byte from 0x40 to
            // 0xFE. Example: entry 0x23 with b2 = 0x45 reads page 2 at 3 * 191 + 5 = 578.
            index = (Gb18030DecodeTables.doubleByteIndex[b1] & 0xF) * (max2 - min2 + 1) +
                    (b2 - min2);
            page = Gb18030DecodeTables.doubleByteChars[Gb18030DecodeTables.doubleByteIndex[b1] >> 4];
            buffer.append(page.charAt(index));
        }

        private void decodeFourByte(DecodeBuffer buffer, int b1, int b2, int b3, int b4) {
            // linear index of the four-byte sequence
            int index = ((b1 - 0x81) * 10 + (b2 - 0x30)) * 126 + (b3 - 0x81);
            // Each position counts 10 digits or 126 leads. So 0x81 0x30 0x81 0x30 gives 0, and
            // 0x81 0x31 0x81 0x30 gives 1 * 126 * 10 = 1260.
            index = index * 10 + (b4 - 0x30);

            // Range tests run in order, so an index that fits two of them takes the first branch
            // that matches.
            if (index <= 19042) {
                decodeFourByteSupplement(buffer, b1, b2, b3, b4, index);

            } else if (index > 19042 && index <= 33468)  {
                // Fixed offset: index 20356 gives 21827 + 20356 = 42183 (0xA4C7), the first char
                // that writeChar sends to writeFourByte as value - 21827.
                buffer.append((char)( 21827 + index));

            } else if (index >= 33469 && index <= 33549) {
                decodeFourByteSupplement(buffer, b1, b2, b3, b4, index);

            } else if (index >= 33549 && index <= 37800) {
                // Example: index 37800 gives 25943 + 37800 = 63743 (0xF8FF).
                buffer.append((char) (25943 + index));

            } else if (index >= 37801 && index <= 39417) {
                decodeFourByteSupplement(buffer, b1, b2, b3, b4, index);

            } else if (index >= 189000 && index < 1237576) {

                if (index >= 1237576) {
                    byte[] d = {(byte) b1, (byte) b2, (byte) b3, (byte) b4};
                    emitFallback(buffer, d, buffer.pos - 4);
                    return;
                }

                // supplementary code point, written as a surrogate pair
                index -= 123464;
                // Index 189000 gives 0x10000 and 1237575 gives 0x10FFFF, so this range spans every
                // supplementary code point. The standard surrogate split then turns 0x10000 into
                // 0xD800 followed by 0xDC00.
                buffer.append((char) ((index - 0x10000) / 0x400 + 0xD800));
                buffer.append((char) ((index - 0x10000) % 0x400 + 0xDC00));

            } else {
                // Indexes outside every range, such as 39418 to 188999, send all four bytes to the
                // fallback at offset pos - 4.
                emitFallback(
                        buffer,
                        new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4},
                        buffer.pos - 4);
            }
        }

        /**
         * Reuses the four-byte index as a table key. Its high byte picks a fourByteIndex entry
         * packed like doubleByteIndex, and its low byte is the offset within a 256-char row.
         * Example: index 300 gives key byte 1 and offset 44. The b1 to b4 arguments are used only
         * when reporting a fallback.
         */
        private void decodeFourByteSupplement(DecodeBuffer buffer, int b1, int b2, int b3, int b4, int index) {
            int byte3 = (index >> 8) & 0xFF;
            int byte4 = index & 0xFF;
            String page;
            final int min4 = 0x00;
            final int max4 = 0xFF;

            if (byte3 < 0 || byte3 > Gb18030DecodeTables.fourByteIndex.length ||
                    byte4 < min4 || byte4 > max4) {

                byte[] bad = {(byte) b1, (byte) b2, (byte) b3, (byte) b4};
                emitFallback(buffer, bad, buffer.pos - 4);
                return;
            }

            index = (Gb18030DecodeTables.fourByteIndex[byte3] & 0xF ) * (max4 - min4 + 1) + (byte4 - min4);
            page = Gb18030DecodeTables.fourByteChars[Gb18030DecodeTables.fourByteIndex[byte3] >> 4];
            buffer.append(page.charAt(index));
        }
    }


    /**
     * Writes one char or surrogate pair at a time into an EncodingBuffer. ASCII becomes one byte,
     * table hits with a high lead become two bytes, and the rest become four bytes from a linear
     * index.
     */
    private static class Gb18030Encoder extends AbstractEncoder {

        protected Gb18030Encoder(CodepageEncoder source) {
            super(source);
        }


        @Override
        protected int getMaxByteCount(int charCount) {
            // Allows one extra char and 4 bytes per char, scaled by the source's max count when
            // that is above 1. Example: charCount 10 with a max of 1 gives (10 + 1) * 4 = 44.
            long longByteCount = charCount + 1L;

            if (source.getMaxCharCount() > 1) {
                longByteCount *= source.getMaxCharCount();
            }

            longByteCount *= 4;
            if (longByteCount > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException2("charCount",
                        "ArgumentOutOfRange_GetByteCountOverflow");
            }
            return (int) longByteCount;
        }


        @Override
        protected void writeSurrogatePair(EncodingBuffer buffer, char highSurrogate, char lowSurrogate) {
            // The code point plus 123464 is the linear four-byte index, so U+10000 gives 189000,
            // which is written as 0x90 0x30 0x81 0x30.
            writeFourByte(buffer, (Character.toCodePoint(highSurrogate, lowSurrogate)) + 123464);
        }


        @Override
        protected void writeChar(EncodingBuffer buffer, char value) {
            if (value >= 0x0000 && value <= 0x007F) {
                writeAsciiChar(buffer, value);
            } else if (value > 0xA4C6 && value < 0xE000) {
                // This mirrors the 21827 offset in decodeFourByte, so 0xA4C7 is written as index
                // 20356.
                if (value >= 0xA4C7 && value <= 0xD7FF) {
                    writeFourByte(buffer, value - 21827);
                }
            } else {
                int index = getEncodedIndex(value);
                // A table value of 0xFFFD means the char has no mapping, and it is written as '?'.
                if (index == 0xFFFD) {
                    writeAsciiChar(buffer, '?');
                    return;
                }

                int b1 = (index & 0xFF00) >> 8;
                int b2 = index & 0xFF;

                // A high byte above 0x80 is a ready two-byte code; a lower one holds a packed
                // four-byte offset.
                if (b1 > 0x80) {
                    writeDoubleByte(buffer, b1, b2);
                } else {
                    // Example: table value 0x2105 gives (0x21 - 0x20) * 256 + 5 = 261. For a char
                    // from 0xE000 to 0xF8FF that becomes 261 + 33469 = 33730, and chars below
                    // 0xE000 get no added offset.
                    index = (b1 - 0x20) * 256 + b2;
                    if (value >= 0xE000 && value < 0xF900) {
                        index += 33469;
                    } else if (value >= (char) 0xF900) {
                        index += 37801;
                    }
                    writeFourByte(buffer, index);
                }
            }
        }


        @Override
        protected void writeCodePoint(EncodingBuffer buffer, int codePoint) {
            // Both branches use only the low 16 bits of codePoint.
            if (CharHelper.isSurrogate((char) codePoint))
                writeFourByte(buffer, (char) codePoint);
            else
                writeChar(buffer, (char) codePoint);
        }

        private void writeAsciiChar(EncodingBuffer buffer, char value) {
            buffer.writeByte((byte) value);
        }

        private void writeDoubleByte(EncodingBuffer buffer, int b1, int b2) {
            buffer.writeByte((byte) b1);
            buffer.writeByte((byte) b2);
        }

        // splits a linear index into lead, digit, lead, digit bytes
        private void writeFourByte(EncodingBuffer buffer, int value) {
            // Reverses decodeFourByte's index: the digits are taken base 10 and the leads base
            // 126. Example: 1260 gives 0x30, then 126 gives 0x81, then 1 gives 0x31, and the
            // remaining 0 gives 0x81, so the bytes are 0x81 0x31 0x81 0x30.
            byte byte4 = (byte) (value % 10 + 0x30);
            value = value / 10;
            byte byte3 = (byte) (value % 0x7E + 0x81);
            value = value / 0x7E;
            byte byte2 = (byte) (value % 10 + 0x30);
            value = value / 10;
            byte byte1 = (byte) ((value + 0x81));

            buffer.writeByte(byte1);
            buffer.writeByte(byte2);
            buffer.writeByte(byte3);
            buffer.writeByte(byte4);
        }

        private int getEncodedIndex(char value) {
            short[] secondaryIndex = Gb18030EncodeTables.pageIndex;
            String[] primaryIndex = Gb18030EncodeTables.pageStrings;
            // The high byte of value picks a pageIndex entry, which is shifted left by 8. Bits
            // above 12 then pick a page string, and the low 12 bits plus the low byte of value
            // give the position. Example: entry 0x13 gives 0x1300, which is page 1 at 0x300 plus
            // the low byte.
            int index = secondaryIndex[(value & 0xFF00) >> 8] << 8;
            return primaryIndex[index >> 12].charAt((index & 0xFFF) + (value & 0xFF));
        }
    }


    /**
     * Lets the chunk decoder be returned as the CharDecoder that getDecoder hands out.
     */
    private static class Gb18030DecoderBridge extends DelegatingDecoder {

        protected Gb18030DecoderBridge(CodepageDecoder source) {
            super(new Gb18030Decoder(source));
        }
    }


    /**
     * Lets the encoder be returned as the CharEncoder that getEncoder hands out.
     */
    private static class Gb18030EncoderBridge extends EncoderStream {

        protected Gb18030EncoderBridge(CodepageEncoder source) {
            super(new Gb18030Encoder(source));
        }
    }
}
