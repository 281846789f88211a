package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

//
//  The Unicode to UTF-7 encoding maps the source text into the more restrained character
//  repertoire required by 7-bit mail systems. This is done using the Base64 alphabet.
//  Characters of the direct set are represented by their code point.
//  All other characters are encoded as a Base64 stream of UTF-16 units
//  preceded by an opening shift character (+) and followed by a closing shift (-).

public class BitWriter extends Encoding3 {

    public static final BitWriter INSTANCE = new BitWriter();

    private byte[] encodeTable;

    private byte[] decodeTable;

    private boolean[] allowedChars;

    private boolean allowExtraChars;

    /**
     * Without the optional direct characters, those are Base64 encoded.
     */
    public BitWriter() {
        this(false);
    }

    public BitWriter(boolean allowWhiteSpace) {
        // 65000 is the UTF-7 code page
        super(65000);

        allowExtraChars = allowWhiteSpace;
        initTables();
    }

    private void initTables() {
        // Base64 alphabet, 6 bits per character
        encodeTable = new byte[64];
        // Index is the 6-bit value, entry is its ASCII digit.
        for (int v = 0; v < 64; ++v)
            encodeTable[v] = (byte) "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(v);

        // Reverse the array and store
        // Unused entries will be -1
        decodeTable = new byte[128];
        // -1 marks bytes that are not Base64 digits; the table covers ASCII only.
        for (int v = 0; v < 128; ++v)
            decodeTable[v] = -1;
        for (int v = 0; v < 64; ++v)
            decodeTable[encodeTable[v] & 0xff] = (byte) v;

        // ASCII characters that are written directly instead of being Base64 encoded.
        // The optional direct characters are only added when requested.
        allowedChars = new boolean[128];
        int iRange = 0;

        String directChars = "\t" + // white space
                "\n" +
                "\r" +
                " " +
                "'(),-./" +
                "0123456789:" +
                "?" +

                "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                "abcdefghijklmnopqrstuvwxyz";

        for (iRange = 0; iRange < directChars.length(); iRange++) {
            // Only characters below 128 appear here, so indexing by char stays inside the table.
            allowedChars[directChars.charAt(iRange)] = true;
        }

        if (allowExtraChars) {
            // Set the optional characters that we'll allow
            String optionalChars = "!\"#$%&*;<=>@[]^_`{|}";
            for (iRange = 0; iRange < optionalChars.length(); iRange++) {
                allowedChars[optionalChars.charAt(iRange)] = true;
            }
        }
    }

    @Override
    public void reset() {
        this.encoderFallback = new ReplacementFallback(StringUtil.DEFAULT_FONT);
        this.decoderFallback = new SingleCharFallback();
    }

    @Override
    public boolean equals(Object value) {
        // Only the extra-chars flag and the two fallbacks decide equality.
        BitWriter that = TypeUtil.cast(value, BitWriter.class);

        // See if we have the same object
        if (that != null)
            return this.allowExtraChars == that.allowExtraChars && this.getEncoderFallback().equals(that.getEncoderFallback()) && this.getDecoderFallback().equals(that.getDecoderFallback());
        else
            return false;
    }

    @Override
    public int hashCode() {
        return this.getCodePage() + this.getEncoderFallback().hashCode() + this.getDecoderFallback().hashCode();
    }

    //  Encoding
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Validate input
        if (chars == null)
            throw new ArgumentNullException("chars", "Array cannot be null.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");

        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException((index < 0 ? "index" : "count"), "Non-negative number required.");

        if (chars.length - index < count)
            throw new ArgumentOutOfRangeException("chars", "Index and count must refer to a location within the buffer.");

        if (count == 0)
            return 0;

        return encode(chars, index, count, null);
    }

    @Override
    public int getByteCount(String s) {
        // Validate input
        if (s == null)
            throw new ArgumentNullException("s");

        char[] arr = StringUtil.toCharArray(s);

        // Get the count
        return encode(arr, 0, s.length(), null);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Validate input
        if (s == null || bytes == null)
            throw new ArgumentNullException((s == null ? "s" : "bytes"), "Array cannot be null.");

        if (charIndex < 0 || charCount < 0)
            throw new ArgumentOutOfRangeException((charIndex < 0 ? "charIndex" : "charCount"), "Non-negative number required.");

        if (s.length() - charIndex < charCount)
            throw new ArgumentOutOfRangeException("s", "Index and count must refer to a location within the string.");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex", "Index was out of range. Must be non-negative and less than" +
                    " the size of the collection.");

        int byteCount = bytes.length - byteIndex;
        char[] arr = StringUtil.toCharArray(s);

        int cnt = encode(arr, charIndex, charCount, bytes, byteIndex, byteCount, null);
        return cnt;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Validate parameters
        if (chars == null || bytes == null)
            throw new ArgumentNullException((chars == null ? "chars" : "bytes"), "Array cannot be null.");

        if (charIndex < 0 || charCount < 0)
            throw new ArgumentOutOfRangeException((charIndex < 0 ? "charIndex" : "charCount"), "Non-negative number required.");

        if (chars.length - charIndex < charCount)
            throw new ArgumentOutOfRangeException("chars", "Index and count must refer to a location within the buffer.");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex", "Index was out of range. Must be non-negative and less than" +
                    " the size of the collection.");

        // If nothing to encode return 0
        if (charCount == 0)
            return 0;

        // Just call Encode
        return encode(chars, charIndex, charCount, bytes, byteIndex, bytes.length - byteIndex, null);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        // Validate parameters
        if (bytes == null || chars == null)
            throw new ArgumentNullException((bytes == null ? "bytes" : "chars"), "Array cannot be null.");

        if (charCount < 0 || byteCount < 0)
            throw new ArgumentOutOfRangeException((charCount < 0 ? "charCount" : "byteCount"), "Non-negative number required.");

        // Just call Encode
        return encode(chars, charIndex, charCount, bytes, byteIndex, byteCount, null);
    }

    //  Decoding
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Validate input
        if (bytes == null)
            throw new ArgumentNullException("bytes", "Array cannot be null.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");

        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException((index < 0 ? "index" : "count"), "Non-negative number required.");

        if (bytes.length - index < count)
            throw new ArgumentOutOfRangeException("bytes", "Index and count must refer to a location within the buffer.");

        // If no input just return 0
        if (count == 0)
            return 0;

        int cnt = decode(bytes, index, count, null);
        return cnt;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Validate input
        if (bytes == null || chars == null)
            throw new ArgumentNullException((bytes == null ? "bytes" : "chars"), "Array cannot be null.");

        if (byteIndex < 0 || byteCount < 0)
            throw new ArgumentOutOfRangeException((byteIndex < 0 ? "byteIndex" : "byteCount"), "Non-negative number required.");

        if (bytes.length - byteIndex < byteCount)
            throw new ArgumentOutOfRangeException("bytes", "Index and count must refer to a location within the buffer.");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex", "Index was out of range. Must be non-negative and less than" +
                    " the size of the collection.");

        // If no input return 0
        if (byteCount == 0)
            return 0;

        int charCount = chars.length - charIndex;
        return decode(bytes, byteIndex, byteCount, chars, charIndex, charCount, null);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount) {
        // Validate input
        if (bytes == null || chars == null)
            throw new ArgumentNullException((bytes == null ? "bytes" : "chars"), "Array cannot be null.");

        if (charCount < 0 || byteCount < 0)
            throw new ArgumentOutOfRangeException((charCount < 0 ? "charCount" : "byteCount"), "Non-negative number required.");

        return decode(bytes, byteIndex, byteCount, chars, charIndex, charCount, null);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // Validate parameters
        if (bytes == null)
            throw new ArgumentNullException("bytes", "Array cannot be null.");

        if (index < 0 || count < 0)
            throw new ArgumentOutOfRangeException((index < 0 ? "index" : "count"), "Non-negative number required.");

        if (bytes.length - index < count)
            throw new ArgumentOutOfRangeException("bytes", "Index and count must refer to a location within the buffer.");

        // Avoid problems with empty input buffer
        if (count == 0)
            return StringUtil.DEFAULT_FONT;

        return decodeString(bytes, index, count);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, BaseRecord baseContext) {
        return encode(chars, charIndex, charCount, null, 0, 0, baseContext);
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount, BaseRecord baseContext) {
        EncodeState context = (EncodeState) baseContext;
        int bits = 0;
        int numBits = -1;

        // Get our buffer
        ContentBeforePart buffer = new ContentBeforePart(this, context, bytes, byteIndex, byteCount, chars, charIndex, charCount);

        // See if we have something to start with
        if (context != null) {
            bits = context.pendingBits;
            numBits = context.bitCount;

            // Flush whole 6-bit groups left over from the previous call
            while (numBits >= 6) {
                numBits -= 6;

                // Flush whole 6-bit groups left over from the previous call before any new char is
                // read.
                if (!buffer.writeByte(encodeTable[(bits >> numBits) & 0x3f]))
                    this.handleOverflow(context, buffer.getBytesWritten() == 0);
            }
        }

        while (buffer.hasMoreChars()) {
            // Get our next char
            char c = buffer.readChar();

            // See if it fits in allowed
            if (c < 0x80 && allowedChars[c]) {
                // See if need to flush bits
                if (numBits >= 0) {
                    // Need to flush extra bits first
                    if (numBits > 0) {
                        // Write the remaining bits
                        if (!buffer.writeByte(encodeTable[(bits << (6 - numBits)) & 0x3f]))
                            break;

                        // Now we have no bits
                        numBits = 0;
                    }

                    // End shifting
                    if (!buffer.writeByte((byte) 0x2d))
                        break;

                    numBits = -1;
                }

                if (!buffer.writeByte((byte) c))
                    break;

                continue;
            }

            // A '+' outside of a shift is written as "+-"
            if (c == 0x2b && numBits < 0) {
                // A '+' outside a shift is written as the two bytes "+-".
                if (!buffer.consumeEither((byte) 0x2b, (byte) 0x2d))
                    break;

                continue;
            }

            // Need to switch from direct input
            if (numBits < 0) {
                if (!buffer.writeByte((byte) 0x2b))
                    break;

                // Need to have our bits ready
                numBits = 0;
            }

            // Do the current character
            bits = (bits << 16) | c;
            numBits += 16;

            // Write it out while we have enough bits
            while (numBits >= 6) {
                numBits -= 6;

                if (!buffer.writeByte(encodeTable[(bits >> numBits) & 0x3f])) {
                    // Couldn't write, keep these bits
                    numBits += 6;
                    buffer.readChar();
                    break;
                }
            }

            // Still holding six or more bits means an output byte did not fit, so stop and leave
            // the rest unread.
            if (numBits >= 6)
                break;
        }

        // Close an open shift when there is no context or it has to be flushed
        if (numBits >= 0 && (context == null || context.isPending())) {
            // Remaining bits
            if (numBits > 0) {
                if (buffer.writeByte(encodeTable[(bits << (6 - numBits)) & 0x3f]))
                    // Now we have no more bits
                    numBits = 0;
            }

            // Write the ending shift
            if (buffer.writeByte((byte) 0x2d)) {
                bits = 0;
                numBits = -1;
            } else {
                buffer.readChar();
            }
        }

        // Remember our bit counts
        if (bytes != null && context != null) {
            context.pendingBits = bits;
            context.bitCount = numBits;
            context.decodeState = buffer.getCharPosition();
        }

        return buffer.getBytesWritten();
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, BigNumber baseContext) {
        return decode(bytes, byteIndex, byteCount, null, 0, 0, baseContext);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount, BigNumber baseContext) {
        DecodeState context = (DecodeState) baseContext;
        // Our output buffer
        ContentAfterPart buffer = new ContentAfterPart(this, context, chars, charIndex, charCount, bytes, byteIndex, byteCount);

        int bits = 0;
        int numBits = -1;
        boolean firstByte = false;

        // See if we have left over bits
        if (context != null) {
            bits = context.pendingBits;
            numBits = context.bitCount;
            firstByte = context.plusSeen;
        }

        // See if we have a leftover char
        if (numBits >= 16) {
            // Emit the char held from the last call, where a failed write left 16 or more bits
            // pending.
            if (!buffer.writeChar((char) (0xffff & (bits >> (numBits - 16)))))
                this.handleOverflow(context, true);
            // Order matters: emit the char carried over from the previous call before reading any
            // new bytes.
            numBits -= 16;
        }

        while (buffer.hasMoreBytes()) {
            int currentByte = buffer.readByte();
            // Have to remember if this is the first byte after the +, because a + followed by - is just +.

            // See if its an encoded one
            if (numBits >= 0) {
                byte decodeValue;

                // Its encoded, try to decode it
                if ((currentByte & 0xff) >= decodeTable.length || (decodeValue = decodeTable[currentByte & 0xff]) < 0) {
                    // We weren't able to decode this value
                    numBits = -1;

                    // Is this a shift back to non-unicode range?
                    if ((currentByte & 0xff) != 0x2d) {
                        if (!buffer.fallbackByte((byte) currentByte))
                            break;

                        continue;
                    } else if (!firstByte) {
                        // A '-' that ends a shift is dropped, unless it comes right after '+'.
                        continue;
                    } else {
                        // "+-" decodes to a single '+'.
                        currentByte = 0x2b;
                    }
                } else {
                    // No longer first
                    firstByte = false;
                    // Each Base64 byte adds 6 bits. After '+', three bytes give 18 bits: one char
                    // is written and 2 bits are kept for the next.
                    bits = (bits << 6) | (decodeValue & 0xff);
                    numBits += 6;

                    // Flush 16 bits at a time
                    if (numBits >= 16) {
                        currentByte = 0xffff & (bits >> (numBits - 16));
                        numBits -= 16;
                    } else {
                        // Didn't have any to write this time
                        continue;
                    }
                }
            }
            // Not in shift, need to check to see if we should start
            else {
                // Its not an encoded one, is it the start of a shift
                if ((currentByte & 0xff) == 0x2b) {
                    // Good to start
                    numBits = 0;

                    // This is the first byte after the +
                    firstByte = true;
                    continue;
                }

                if ((currentByte & 0xff) >= 0x80) {
                    // A byte of 0x80 or more is not valid outside a shift and goes to the decoder
                    // fallback.
                    if (!buffer.fallbackByte((byte) currentByte))
                        break;

                    continue;
                }
            }

            // Write the decoded char
            if (currentByte < 0 || buffer.writeChar((char) currentByte))
                continue;

            // We couldn't write the last one, back up.
            if (numBits >= 0) {
                buffer.rewindBytes(1);
                numBits += 16;
            }
            break;
        }

        // Remember bits that weren't written
        if (chars != null && context != null) {
            // Once the context is finished, the shift state is cleared so the next input starts
            // unshifted.
            if (context.isFinished()) {
                context.pendingBits = 0;
                context.bitCount = -1;
                context.plusSeen = false;
            } else {
                context.pendingBits = bits;
                context.bitCount = numBits;
                context.plusSeen = firstByte;
            }
            context.decodeState = buffer.getDecodeState();
        }

        // Return how many characters we used
        return buffer.getCharsWritten();
    }

    @Override
    public Decoder createDecoder() {
        DecodeState context = new DecodeState(this);
        return context;
    }

    //  Decoder state
    private static final class DecodeState extends BigNumber {
        /**
         * bitCount -1 means the decoder is outside a shift; plusSeen records that the previous
         * byte was the opening '+'.
         */
        public int pendingBits;
        public int bitCount;
        public boolean plusSeen;

        public DecodeState(BitWriter encoding) {
            super(encoding);
        }

        @Override
        public void reset() {
            this.pendingBits = 0;
            this.bitCount = -1;
            this.plusSeen = false;

            // Clear base too
            if (decoder != null)
                decoder.flush();
        }

        @Override
        public boolean isActive() {
            // Active while inside a shift.
            return (this.bitCount != -1);
        }
    }

    //  Encoder state
    private static final class EncodeState extends BaseRecord {
        /**
         * Bits not yet written, and their count; -1 means outside a shift.
         */
        public int pendingBits;
        public int bitCount;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");

        // Up to 3 bytes per char, plus 2 for the shift characters
        long byteCount = ((long) charCount * 3) + 2;
        // check for overflow
        if (byteCount > 0x7fffffff)
            throw new ArgumentOutOfRangeException("charCount", "Too many characters. The resulting number of" +
                    " bytes is larger than what can be returned as an int.");

        // Cast it to an int
        return (int) byteCount;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");

        int charCount = byteCount;

        // Never report zero
        if (charCount == 0)
            charCount = 1;

        return charCount;
    }

    /**
     * Replaces each bad byte with the char of the same value.
     */
    private static final class SingleCharFallback extends Encoding2 {
        @Override
        public ByteDecoder getDecoder() {
            return new SingleCharFallbackBuffer(this);
        }

        @Override
        public int getPendingCount() {
            return 1;
        }

        @Override
        public boolean equals(Object value) {
            SingleCharFallback that = TypeUtil.cast(value, SingleCharFallback.class);
            if (that != null)
                return true;
            else
                return false;
        }

        @Override
        public int hashCode() {
            return 984;
        }
    }

    private static final class SingleCharFallbackBuffer extends ByteDecoder {
        private char currentChar = '\0';
        private int remaining = -1;
        private int decodeState;

        public SingleCharFallbackBuffer(SingleCharFallback fallback) {
        }

        @Override
        public boolean prepareBytes(byte[] bytes, int length) {
            // The byte value 0..255 becomes the char itself; a zero byte yields nothing.
            this.currentChar = (char) (bytes[0] & 0xff);
            if (this.currentChar == '\0')
                return false;

            this.remaining = this.decodeState = 1;
            return true;
        }

        @Override
        public char nextChar() {
            // Gives the char once, then '\0'.
            return (this.remaining-- > 0 ? this.currentChar : '\0');
        }

        @Override
        public int remainingChars() {
            return this.remaining > 0 ? this.remaining : 0;
        }

        @Override
        public void flush() {
            this.remaining = -1;
            this.srcOffset = 0;
        }

        @Override
        public int getCharCount(byte[] bytes, int length) {
            // Only a single byte can be replaced.
            if (bytes.length != 1)
                throw new ArgumentException("String contains invalid Unicode code points.");

            return ((bytes[0] & 0xff) != '\0') ? 1 : 0;
        }
    }
}
