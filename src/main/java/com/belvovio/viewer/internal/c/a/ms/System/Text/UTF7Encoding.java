package com.belvovio.viewer.internal.c.a.ms.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.decode.BaseDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.decode.UTF7DecodingImpl;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.encode.BaseEncoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.encode.UTF7EncodingImpl;

/**
 * Represents a UTF-7 encoding of characters
 **/
@SerializableAttribute
public class UTF7Encoding extends Encoding {
    static final int UTF7_CODE_PAGE = 65000;
    private boolean allowOptionals;

    /**
     * Initializes a new instance of the UTF7Encoding class.
     */
    public UTF7Encoding() {
        this(false);
    }

    /**
     * Initializes a new instance of the UTF7Encoding class.
     *
     * @param allowOptionalCharacters Allow Unicode characters to be encoded that don't necessarily
     *                                need to be encoded.
     */
    public UTF7Encoding(boolean allowOptionalCharacters) {
        super(UTF7_CODE_PAGE);
        this.allowOptionals = allowOptionalCharacters;
        body_name = "utf-7";
        encoding_name = "Unicode (UTF-7)";
        header_name = "utf-7";
        is_mail_news_display = true;
        is_mail_news_save = true;
        web_name = "utf-7";
        windows_code_page = 1200;
        // Installs the UTF-7 specific fallback, so undecodable bytes pass through as their own
        // values.
        setDecoderFallback(new UTF7DecoderFallback());
    }

    /**
     * Calculates the number of bytes produced by encoding a set of characters
     * from the specified character array.
     *
     * @param chars The character array containing the set of characters to encode.
     * @param index The index of the first character to encode.
     * @param count The number of characters to encode.
     * @return The number of bytes produced by encoding the specified characters.
     */
    public int getByteCount(char[] chars, int index, int count) {
        // A new impl is built on every call, so no state carries over between calls; the same
        // holds for the other conversion methods.
        return new UTF7EncodingImpl(allowOptionals, getEncoderFallback()).getBytesCount(chars, index, count);
    }

    /**
     * Encodes a set of characters from the specified character array into the
     * specified byte array.
     *
     * @param chars      The character array containing the set of characters to encode.
     * @param charIndex  The index of the first character to encode.
     * @param charCount  The number of characters to encode.
     * @param bytes      The byte array to contain the resulting sequence of bytes.
     * @param byteIndex  The index at which to start writing the resulting sequence of bytes.
     * @return The actual number of bytes written into bytes.
     */
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new UTF7EncodingImpl(allowOptionals, getEncoderFallback()).encode(chars, charIndex, charCount, bytes, byteIndex);
    }

    /**
     * Calculates the number of characters produced by decoding a sequence of
     * bytes from the specified byte array.
     *
     * @param bytes The byte array containing the sequence of bytes to decode.
     * @param index The index of the first byte to decode.
     * @param count The number of bytes to decode.
     * @return The number of characters produced by decoding the specified sequence of bytes.
     */
    public int getCharCount(byte[] bytes, int index, int count) {
        return new UTF7DecodingImpl(getDecoderFallback()).getCharCount(bytes, index, count);
    }

    /**
     * Decodes a sequence of bytes from the specified byte array into the
     * specified character array.
     *
     * @param bytes     The byte array containing the sequence of bytes to decode.
     * @param byteIndex The index of the first byte to decode.
     * @param byteCount The number of bytes to decode.
     * @param chars     The character array to contain the resulting set of characters.
     * @param charIndex The index at which to start writing the resulting set of characters.
     * @return The actual number of characters written into chars.
     */
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new UTF7DecodingImpl(getDecoderFallback()).decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Obtains an encoder that converts a sequence of characters to a UTF-7
     * encoded sequence of bytes.
     */
    public Encoder getEncoder() {
        return new UTF7Encoder(allowOptionals, getEncoderFallback());
    }

    /**
     * Obtains a decoder that converts a sequence of encoded bytes to a set of
     * characters.
     */
    public Decoder getDecoder() {
        return new UTF7Decoder(getDecoderFallback());
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified
     * number of characters.
     *
     * @param charCount The number of characters to encode.
     * @return The maximum number of bytes produced by encoding the specified number of characters.
     */
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Allows three bytes per char plus two more; for example, 10 chars allow 32 bytes.
        return charCount * 3 + 2;
    }

    /**
     * Calculates the maximum number of characters produced by decoding the specified
     * number of bytes.
     *
     * @param byteCount The number of bytes to decode.
     * @return The maximum number of characters produced by decoding the specified number of bytes.
     */
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // Counts one char per byte, except that 0 bytes still reports 1.
        return byteCount == 0 ? 1 : byteCount;
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A 32-bit signed integer.
     */
    public int hashCode() {
        int hashCode = super.hashCode();
        // Negating the base hash separates instances that differ only in allowOptionals. A base
        // hash of 0 stays 0 either way.
        return allowOptionals ? -hashCode : hashCode;
    }

    /**
     * Determines whether the specified Object is equal to this instance.
     *
     * @param value An object to compare with this instance.
     * @return true if value is equal to this instance; otherwise, false.
     */
    public boolean equals(Object value) {
        UTF7Encoding encoding = value instanceof UTF7Encoding ? (UTF7Encoding) value : null;

        // The code page is not compared, because every constructor chain passes UTF7_CODE_PAGE.
        // The option flag and both fallbacks must match.
        return encoding != null
                && allowOptionals == encoding.allowOptionals
                && getEncoderFallback().equals(encoding.getEncoderFallback())
                && getDecoderFallback().equals(encoding.getDecoderFallback());
    }

    @SerializableAttribute
    private static class UTF7Encoder extends BaseEncoder {
        private UTF7Encoder(boolean allowOptionals, EncoderFallback encoderFallback) {
            super(new UTF7EncodingImpl(allowOptionals, encoderFallback));
        }
    }

    @SerializableAttribute
    private static class UTF7Decoder extends BaseDecoder {
        private UTF7Decoder(DecoderFallback decoderFallback) {
            super(new UTF7DecodingImpl(decoderFallback));
        }
    }

    /**
     * Fallback buffer for UTF-7 decoding. Instead of a replacement char, an invalid byte is
     * emitted as the char with the same numeric value.
     */
    private static class UTF7DecoderFallbackBuffer extends DecoderFallbackBuffer {
        private char fallbackChar = '\0';
        private int remainedCharsCount = -1;
        private int totalCharsCount;

        public void reset() {
            remainedCharsCount = -1;
        }

        public int getRemaining() {
            // Clamps the idle marker -1 to zero remaining.
            return remainedCharsCount > 0 ? remainedCharsCount : 0;
        }

        public boolean fallback(byte[] bytesUnknown, int index) {
            if (bytesUnknown == null) {
                throw new ArgumentNullException("bytesUnknown");
            }
            if ((index < 0) || ((bytesUnknown.length < index))) {
                throw new ArgumentOutOfRangeException("index");
            }
            // A remainedCharsCount of -1 marks an idle buffer. Any other value means an earlier
            // substitution is still pending or being read back, so a nested call is refused.
            if (remainedCharsCount >= 0) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            }
            // Exactly one unknown byte is accepted; an array of any other length throws.
            if (bytesUnknown.length != 1) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            // The unknown byte is widened without its sign, so it comes back as a char from 0 to
            // 255. A zero byte produces no char, and the method reports that nothing was
            // substituted.
            fallbackChar = (char) (bytesUnknown[0] & 0xff);
            if (fallbackChar == 0) {
                return false;
            }

            totalCharsCount = remainedCharsCount = 1;
            return true;
        }

        public char getNextChar() {
            // Post-decrement: the first call after fallback returns the byte's char and leaves the
            // count at 0. The next call returns 0 and drops the count to -1, which makes the
            // buffer idle again.
            if (remainedCharsCount-- > 0) {
                return fallbackChar;
            }
            return 0;
        }

        /**
         * Steps back one char only while a substitution is active. It returns true only while the
         * count stays within 0..totalCharsCount; after one read, the count goes from 0 back to 1.
         */
        public boolean movePrevious() {
            if (remainedCharsCount >= 0) {
                remainedCharsCount++;
            }

            return remainedCharsCount >= 0 && remainedCharsCount <= totalCharsCount;
        }
    }

    private static class UTF7DecoderFallback extends DecoderFallback {
        public int getMaxCharCount() {
            return 1;
        }

        public DecoderFallbackBuffer createFallbackBuffer() {
            return new UTF7DecoderFallbackBuffer();
        }

        public boolean equals(Object value) {
            return value instanceof UTF7DecoderFallback;
        }

        public int hashCode() {
            return UTF7DecoderFallback.class.hashCode();
        }
    }
}
