/*
 * Converts between chars and GB18030 bytes for code page 54936. Every one-shot Encoding method
 * builds a fresh Gb18030Encoder or Gb18030ByteCounter with the current fallback, so nothing
 * carries over from one call to the next. getEncoder and getDecoder wrap the same cores in
 * adapters for callers that feed data in pieces. Decoding reads sequences of one, two or four
 * bytes. ASCII passes through, two-byte pairs are looked up in Gb18030Tables, and four-byte
 * sequences become a linear number that is then table-mapped, shifted by a fixed offset, or split
 * into a surrogate pair. Encoding runs the same mapping in reverse, using UnicodeMapTables for
 * characters that are not linear.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.core.ported.net.internal.decoding.DecodeBuffer;
import com.belvovio.viewer.internal.core.ported.net.internal.decoding.DecoderAdapter;
import com.belvovio.viewer.internal.core.ported.net.internal.decoding.DecoderCore;
import com.belvovio.viewer.internal.core.ported.net.internal.encoding.EncodeBuffer;
import com.belvovio.viewer.internal.core.ported.net.internal.encoding.EncoderAdapter;
import com.belvovio.viewer.internal.core.ported.net.internal.encoding.EncoderCore;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Decoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.DecoderFallback;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.EncoderFallback;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoding;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class Gb18030Encoding extends Encoding {

    public Gb18030Encoding() {
        super(54936);
    }

    @Override
    public int getByteCount(char[] charArray, int charIndex, int charCount) {
        // A new core per call keeps the count from depending on whatever state an earlier call
        // left behind.
        return new Gb18030Encoder(getEncoderFallback()).getByteCount(charArray, charIndex, charCount);
    }

    @Override
    public int getBytes(char[] charArray, int charIndex, int charCount, byte[] byteArray, int byteIndex) {
        return new Gb18030Encoder(getEncoderFallback()).getBytes(charArray, charIndex, charCount, byteArray, byteIndex);
    }

    @Override
    public int getCharCount(byte[] byteArray, int byteIndex, int byteCount) {
        // The decoding core is built fresh here too, so a lead byte left over from a previous call
        // cannot affect this count.
        return new Gb18030ByteCounter(getDecoderFallback()).getCharCount(byteArray, byteIndex, byteCount);
    }

    @Override
    public int getChars(byte[] byteArray, int byteIndex, int byteCount, char[] charArray, int charIndex) {
        return new Gb18030ByteCounter(getDecoderFallback()).getChars(byteArray, byteIndex, byteCount, charArray, charIndex);
    }

    @Override
    public Encoder getEncoder() {
        return new Gb18030CharEncoder(getEncoderFallback());
    }

    @Override
    public Decoder getDecoder() {
        return new Gb18030ByteDecoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int byteCount) {
        return new Gb18030Encoder(getEncoderFallback()).getMaxByteCount(byteCount);
    }

    @Override
    public int getMaxCharCount(int charCount) {
        return new Gb18030ByteCounter(getDecoderFallback()).getMaxCharCount(charCount);
    }

    /**
     * Returned by getDecoder; it puts a Gb18030ByteCounter bound to the given fallback inside a
     * DecoderAdapter.
     */
    private static class Gb18030ByteDecoder extends DecoderAdapter {

        protected Gb18030ByteDecoder(DecoderFallback sourceDecoder) {
            super(new Gb18030ByteCounter(sourceDecoder));
        }
    }

    /**
     * The decoding core. Each decodeNext call consumes exactly one sequence starting at
     * state.position, or sends a single byte to the fallback.
     */
    private static class Gb18030ByteCounter extends DecoderCore {

        protected Gb18030ByteCounter(DecoderFallback sourceDecoder) {
            super(sourceDecoder);
        }

        @Override
        public int getMaxCharCount(int charCount) {
            if (charCount < 0) {
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_NeedNonNegNum");
            }
            // Adding 3 to the count is done in long arithmetic so the overflow test below can see
            // the true product. Example: 10 with a fallback whose maximum is 2 gives (10+3)*2 =
            // 26; with a maximum of 1 it gives 13.
            long bytesNeeded = charCount + 3L;

            if (decoderFallback.getMaxCharCount() > 1) {
                bytesNeeded *= decoderFallback.getMaxCharCount();
            }

            if (bytesNeeded > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_GetCharCountOverflow");
            }

            return (int) (bytesNeeded);
        }

        @Override
        protected void decodeNext(DecodeBuffer state) {
            // The mask lifts signed Java bytes into 0..255. The position is advanced before any
            // branch, so state.position - 1 below is the index of this lead byte.
            int currentByte = state.bytes[state.position++] & 0xFF;

            if (this.isAscii(currentByte)) {
                writeSingle(state, currentByte);
            } else if (this.isLeadByte(currentByte)) {
                // A lead byte at the very end of input: stepping back onto it lets
                // handleIncomplete see the whole unfinished sequence.
                if (!state.hasMore()) {
                    state.position--;
                    this.handleIncomplete(state);
                    return;
                }

                // This is a peek; position moves only once the second byte is accepted.
                int nextByte = state.bytes[state.position] & 0xFF;
                if (this.isTrailByte(nextByte)) {
                    state.position++;
                    writeDouble(state, currentByte, nextByte);
                } else if (this.isGbDigit(nextByte)) {
                    state.position++;
                    if (!state.hasAvailable(2)) {
                        // Position now sits after byte two, so going back by 2 puts it on the lead
                        // byte before the incomplete sequence is handled.
                        state.position -= 2;
                        this.handleIncomplete(state);
                        return;
                    }
                    int thirdByte = state.bytes[state.position] & 0xFF;
                    int fourthByte = state.bytes[state.position + 1] & 0xFF;
                    if (!this.isLeadByte(thirdByte) || !this.isGbDigit(fourthByte)) {
                        // Bytes three and four do not fit the pattern. Stepping back one sends
                        // only the lead byte (at position - 1) to the fallback, and the digit gets
                        // decoded again as ASCII on the next call.
                        state.position--;
                        fallback(state, new byte[]{(byte) currentByte}, state.position - 1);
                    } else {
                        state.position += 2;
                        writeFour(state, currentByte, nextByte, thirdByte, fourthByte);
                    }
                } else {
                    // The lead byte is followed by something that is neither a trail byte nor a
                    // digit, so only the lead byte falls back. For example, 0x81 0x20 yields a
                    // fallback for 0x81, and then 0x20 decodes as a space on the next call.
                    fallback(state, new byte[]{(byte) currentByte}, state.position - 1);
                }
            } else {
                // 0x80 and 0xFF are neither ASCII nor lead bytes, so they always go to the
                // fallback on their own.
                fallback(state, new byte[]{(byte) currentByte}, state.position - 1);
            }
        }

        private boolean isAscii(int b) {
            return ((b & ~0x7F) == 0);
        }

        private boolean isLeadByte(int b) {
            return (b >= 0x81 && b <= 0xFE);
        }

        private boolean isTrailByte(int b) {
            // Accepts 0x40-0x7E and 0x80-0xFE; 0x7F is not a valid trail byte.
            return (b >= 0x40 && b <= 0x7E) ||
                    ((b >= 0x80) && (b <= 0xFE));
        }

        private boolean isGbDigit(int b) {
            return (b >= 0x30 && b <= 0x39);
        }

        private void writeSingle(DecodeBuffer state, int b) {
            state.write((char) b);
        }

        private void writeDouble(DecodeBuffer state, int b1, int b2) {
            final int TRAIL_BYTE_MIN = 0x40;
            final int TRAIL_BYTE_MAX = 0xFE;

            if (b1 < 0 ||
                    b1 > Gb18030Tables.twoByteRows.length ||
                    b2 < TRAIL_BYTE_MIN ||
                    b2 > TRAIL_BYTE_MAX) {
                fallback(state, new byte[]{(byte) b1, (byte) b2}, state.position - 2);
                return;
            }

            // The low nibble of the row entry picks a block of 191 chars (0x40..0xFE), and the
            // high bits pick the page string. Example: a row entry of 0x23 with b2 = 0x41 reads
            // page 2 at index 3*191 + 1 = 574.
            int index = ((Gb18030Tables.twoByteRows[b1] & 0xF) * (TRAIL_BYTE_MAX - TRAIL_BYTE_MIN + 1) + (b2 - TRAIL_BYTE_MIN));
            char ch = Gb18030Tables.twoBytePages[Gb18030Tables.twoByteRows[b1] >> 4].charAt(index);
            state.write(ch);
        }

        private void writeFour(DecodeBuffer state, int b1, int b2, int b3, int b4) {
            final int LEAD_BYTE_MIN = 0x81;
            final int BYTE_TWO_MIN = 0x30;
            final int BYTE_TWO_COUNT = 0x0A;
            final int BYTE_THREE_MIN = 0x81;
            final int BYTE_THREE_COUNT = 0x7E;
            final int BYTE_FOUR_MIN = 0x30;
            final int BYTE_FOUR_COUNT = 0x0A;

            // Reads the four bytes as one mixed-radix number with digit sizes 10, 126 and 10.
            // Example: 81 30 81 30 gives 0, and 81 31 81 30 gives ((0*10+1)*126+0)*10+0 = 1260.
            int val = (((((((b1 - LEAD_BYTE_MIN) * BYTE_TWO_COUNT) + (b2 - BYTE_TWO_MIN)) *
                    BYTE_THREE_COUNT) + (b3 - BYTE_THREE_MIN)) *
                    BYTE_FOUR_COUNT) + (b4 - BYTE_FOUR_MIN));

            // Table-mapped range #1
            if (val <= 0x4A62) {
                writeFourTable(state, b1, b2, b3, b4, val);
            }

            // Linearly mapped range #1
            else if (val > 0x4A62 && val <= 0x82BC) {
                // A fixed offset covers this span: 0x4A63 (19043) becomes U+9FA6 and 0x82BC
                // becomes U+D7FF. The encoder subtracts the same 21827.
                state.write((char) (val + 21827));
            }

            // Table-mapped range #2
            else if (val >= 0x82BD && val <= 0x830D) {
                writeFourTable(state, b1, b2, b3, b4, val);
            }

            // Linearly mapped range #2
            else if (val >= 0x830D && val <= 0x93A8) {
                // 0x830D has already been taken by the table branch above, so this span starts at
                // 0x830E, which becomes U+E865, and ends at 0x93A8, which becomes U+F8FF.
                state.write((char) (val + 25943));
            }

            // Table-mapped range #3
            else if (val >= 0x93A9 && val <= 0x99F9) {
                writeFourTable(state, b1, b2, b3, b4, val);
            }

            // Surrogate pair
            else if (val >= 0x2E248 && val < 0x12E248) {
                if (val >= 0x12E248) {
                    fallback(state, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, state.position - 4);
                } else {
                    // Subtracting 0x1E248 turns the linear value into a supplementary code point,
                    // which is then split into UTF-16 halves. Example: 0x2E248 becomes U+10000,
                    // written as hi 0xD800 and lo 0xDC00.
                    val -= 0x1E248;
                    char hi = (char) (((val - 0x10000) / 0x0400) + 0xD800);
                    char lo = (char) (((val - 0x10000) % 0x0400) + 0xDC00);
                    state.write(hi);
                    state.write(lo);
                }
            } else {
                // Values 0x99FA through 0x2E247, and 0x12E248 and above, have no mapping and fall
                // back as all four bytes.
                fallback(state, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, state.position - 4);
            }
        }

        private void writeFourTable(DecodeBuffer state, int b1, int b2, int b3, int b4, int val) {
            // Split into high and low byte
            int byte1 = (val >> 8) & 0xFF;
            int byte2 = (val & 0xFF);
            final int BYTE2_MIN = 0x00;

            if (byte1 < 0 || byte1 > Gb18030Tables.fourByteRows.length || byte2 < BYTE2_MIN || byte2 > 0xFF) {
                fallback(state, new byte[]{(byte) b1, (byte) b2, (byte) b3, (byte) b4}, state.position - 4);
            } else {
                // Same layout as the two-byte table, but each block holds 256 entries. Example:
                // val 0x0123 reads row 0x01 at column 0x23 within that row's block.
                int index = ((Gb18030Tables.fourByteRows[byte1] & 0xF) * (0xFF - BYTE2_MIN + 1) + (byte2 - BYTE2_MIN));
                char ch = Gb18030Tables.fourBytePages[Gb18030Tables.fourByteRows[byte1] >> 4].charAt(index);
                state.write(ch);
            }
        }
    }

    /**
     * Returned by getEncoder; it puts a Gb18030Encoder bound to the given fallback inside an
     * EncoderAdapter.
     */
    private static class Gb18030CharEncoder extends EncoderAdapter {

        protected Gb18030CharEncoder(EncoderFallback sourceEncoder) {
            super(new Gb18030Encoder(sourceEncoder));
        }
    }

    private static class Gb18030Encoder extends EncoderCore {

        protected Gb18030Encoder(EncoderFallback sourceEncoder) {
            super(sourceEncoder);
        }

        @Override
        protected int getMaxByteCount(int charCount) {
            // The count is computed as a long so the overflow check works. Example: 10 chars with
            // a fallback maximum of 1 gives (10+1)*4 = 44 bytes.
            long byteCount = charCount + 1L;

            if (encoderFallback.getMaxCharCount() > 1) {
                byteCount *= encoderFallback.getMaxCharCount();
            }

            byteCount *= 4;

            if (byteCount > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("charCount", "ArgumentOutOfRange_GetByteCountOverflow");
            }
            return (int) byteCount;
        }

        @Override
        protected void encodeSurrogatePair(EncodeBuffer state, char hi, char lo) {
            // Adding 0x1E248 to the code point gives the four-byte linear value. Example: U+10000
            // becomes 0x2E248 = 189000, which is written as 90 30 81 30.
            writeFourByte(state, Character.toCodePoint(hi, lo) + 0x1E248);
        }

        @Override
        protected void encodeChar(EncodeBuffer state, char ch) {
            final char CODEPAGE_MIN = 0x0000;
            final char CODEPAGE_MAX = 0x007F;

            //
            // Check the ASCII range
            //
            if (ch >= CODEPAGE_MIN && ch <= CODEPAGE_MAX) {
                writeSingleByte(state, ch);
            }
            //
            // Linearly mapped range
            //

            else if ((ch > 0xA4C6) && (ch < 0xE000)) {
                final char GREY_AREA_ONE_MIN = 0xA4C7;
                final char GREY_AREA_ONE_MAX = 0xD7FF;

                if (ch >= GREY_AREA_ONE_MIN &&
                        ch <= GREY_AREA_ONE_MAX) {
                    // U+A4C7..U+D7FF maps linearly to values 0x4F84..0x82BC, which is the top of
                    // the decoder's first linear span. Example: U+A4C7 minus 21827 gives 0x4F84.
                    writeFourByte(state, (ch - 21827));
                }
            } else {
                // Every other non-ASCII char, U+E000 and above included, goes through the Unicode
                // page tables.
                int pr = lookupPair(ch);

                // Unmapped character: use the fallback
                if (pr == 0xFFFD) {
                    // A table value of 0xFFFD marks an unmapped char. position - 1 is passed to
                    // the fallback as the char's index.
                    fallback(state, ch, state.position - 1);
                    return;
                }

                // Check for glyph that is mapped to a TWO BYTE slot
                final int GB18030_ONE_BYTE_MASK = 0x80;
                int oneb = pr & 0x0000FF00;
                oneb >>= 8;
                int twob = pr & 0x000000FF;

                // A high byte above 0x80 means the table holds the two-byte GB code itself; for
                // example, 0xB0A1 is written as B0 A1.
                if (oneb > GB18030_ONE_BYTE_MASK) {
                    writeDoubleByte(state, oneb, twob);
                } else {
                    // Check for glyph that is mapped to a FOUR BYTE GB18030 slot
                    final int GB18030_GREY_AREA_ONE_OFFSET = 33469;
                    final int GB18030_GREY_AREA_TWO_OFFSET = 37801;

                    // Otherwise the table value encodes a four-byte linear position as ((high -
                    // 0x20) * 256) + low. Example: 0x2105 gives 261.
                    int pos = ((oneb - 0x20) * 256) + twob;

                    // The offsets 33469 (0x82BD) and 37801 (0x93A9) equal the starts of the
                    // decoder's second and third table-mapped ranges. Chars below U+E000 get no
                    // offset, because the first range starts at 0.
                    if ((ch >= 0xE000) && (ch < 0xF900)) {
                        pos += GB18030_GREY_AREA_ONE_OFFSET;
                    } else if (ch >= 0xF900) {
                        pos += GB18030_GREY_AREA_TWO_OFFSET;
                    }
                    writeFourByte(state, pos);
                }
            }
        }

        @Override
        protected void encodeNext(EncodeBuffer state, int ch) {
            // Surrogate halves go to the base class's handleSurrogate; every other char is encoded
            // directly.
            if (CharUtil.isSurrogate((char) ch)) {
                handleSurrogate(state, (char) ch);
            } else {
                encodeChar(state, (char) ch);
            }
        }

        private void writeSingleByte(EncodeBuffer state, char b) {
            state.write((byte) b);
        }

        private void writeDoubleByte(EncodeBuffer state, int b1, int b2) {
            state.write((byte) b1);
            state.write((byte) b2);
        }

        private void writeFourByte(EncodeBuffer state, int position) {
            final int BYTE4_MIN = 0x30;
            final int BYTE4_COUNT = 0x0A;
            final int BYTE3_MIN = 0x81;
            final int BYTE3_COUNT = 0x7E;
            final int BYTE2_MIN = 0x30;
            final int BYTE2_COUNT = 0x0A;
            final int BYTE1_MIN = 0x81;

            // Peels off digits in the reverse order of the decoder's mixed-radix formula, starting
            // with the least significant. Example: 1260 becomes 81 31 81 30.
            byte byte4 = (byte) ((position % BYTE4_COUNT) + BYTE4_MIN);
            position /= BYTE4_COUNT;
            byte byte3 = (byte) ((position % BYTE3_COUNT) + BYTE3_MIN);
            position /= BYTE3_COUNT;
            byte byte2 = (byte) ((position % BYTE2_COUNT) + BYTE2_MIN);
            position /= BYTE2_COUNT;
            byte byte1 = (byte) (position + BYTE1_MIN);

            state.write(byte1);
            state.write(byte2);
            state.write(byte3);
            state.write(byte4);
        }

        private int lookupPair(char ch) {
            final char XTABLE_MASK = 0xFF00;
            final char CSET_MASK = 0x00FF;
            final int DCSET_MASK = 0x00000FFF;

            short[] xtable = UnicodeMapTables.pageIndex;
            String[] dtable = UnicodeMapTables.pageChars;

            // The high byte of ch selects a pageIndex entry. Shifted left 8, its bits above 12
            // choose the page string and its low 12 bits give an offset, to which the low byte of
            // ch is added. Example: an entry of 0x12 with low byte 0x34 reads page 1 at index
            // 0x234.
            int entry = xtable[((ch & XTABLE_MASK) >> 8)] << 8;
            return dtable[entry >> 12].charAt((entry & DCSET_MASK) + (ch & CSET_MASK));
        }
    }
}
