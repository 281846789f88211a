package com.belvovio.viewer.internal.c.a.ms.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.decode.BaseDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.decode.UTF8DecodingImpl;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.encode.BaseEncoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.encode.UTF8EncodingImpl;

/**
 * Represents a UTF-8 encoding of characters
 **/
@SerializableAttribute
public class UTF8Encoding extends Encoding {
    static final int UTF8_CODE_PAGE = 65001;
    private boolean byteOrderMark;

    /**
     * Initializes a new instance of the UTF8Encoding class.
     */
    public UTF8Encoding() {
        this(false, false);
    }

    /**
     * Initializes a new instance of the UTF8Encoding class.
     *
     * @param encoderShouldEmitUTF8Identifier Indicates whether the Encoding.getPreamble method returns the Unicode byte order mark.
     */
    public UTF8Encoding(boolean encoderShouldEmitUTF8Identifier) {
        this(encoderShouldEmitUTF8Identifier, false);
    }

    /**
     * Initializes a new instance of the UTF8Encoding class.
     *
     * @param encoderShouldEmitUTF8Identifier Indicates whether the Encoding.getPreamble method returns the Unicode byte order mark.
     * @param throwOnInvalidBytes             Indicates whether an exception is thrown when an
     *                                        invalid encoding is detected.
     */
    public UTF8Encoding(boolean encoderShouldEmitUTF8Identifier, boolean throwOnInvalidBytes) {
        super(UTF8_CODE_PAGE);
        byteOrderMark = encoderShouldEmitUTF8Identifier;
        // throwOnInvalidBytes selects the exception fallbacks for both encoding and decoding.
        // Otherwise the standard safe fallbacks are used for both.
        if (throwOnInvalidBytes) {
            setFallbackInternal(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        } else {
            setFallbackInternal(EncoderFallback.getStandardSafeFallback(), DecoderFallback.getStandardSafeFallback());
        }
        header_name = "utf-8";
        body_name = "utf-8";
        web_name = "utf-8";
        encoding_name = "Unicode (UTF-8)";
        is_browser_save = true;
        is_browser_display = true;
        is_mail_news_display = true;
        is_mail_news_save = true;
        windows_code_page = 1200;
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
        // A fresh impl on every call means nothing carries over between calls.
        return new UTF8EncodingImpl(getEncoderFallback()).getBytesCount(chars, index, count);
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
        return new UTF8EncodingImpl(getEncoderFallback()).encode(chars, charIndex, charCount, bytes, byteIndex);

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
        return new UTF8DecodingImpl(getDecoderFallback()).getCharCount(bytes, index, count);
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
        return new UTF8DecodingImpl(getDecoderFallback()).decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Obtains an encoder that converts a sequence of characters to a UTF-8
     * encoded sequence of bytes.
     */
    public Encoder getEncoder() {
        return new UTF8Encoder(getEncoderFallback());
    }

    public Decoder getDecoder() {
        return new UTF8Decoder(getDecoderFallback());
    }

    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Allows three bytes per char with one extra char's worth of slack; for example, 4 chars
        // give (4 + 1) * 3 = 15 bytes.
        return (int) (charCount + 1) * 3;
    }

    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // Allows one char per byte plus one; 0 bytes give 1 and 10 bytes give 11.
        return byteCount + 1;
    }

    public byte[] getPreamble() {
        if (byteOrderMark) {
            // EF BB BF is the UTF-8 form of U+FEFF, the byte order mark. A new array is built on
            // each call, so callers may change it.
            return new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        }

        // Returns an empty array, never null, when no mark was requested.
        return new byte[0];
    }

    /**
     * Determines whether the specified Object is equal to this instance.
     *
     * @param value The Object to compare with this instance.
     * @return true if value is equal to this instance; otherwise, false.
     */
    public boolean equals(Object value) {
        UTF8Encoding encoding = value instanceof UTF8Encoding ? (UTF8Encoding) value : null;

        // byteOrderMark takes part here but not in hashCode. Instances that differ only in it are
        // unequal yet hash alike, which the hash contract allows.
        return encoding != null &&
                codePage == encoding.codePage &&
                byteOrderMark == encoding.byteOrderMark &&
                getDecoderFallback().equals(encoding.getDecoderFallback()) &&
                getEncoderFallback().equals(encoding.getEncoderFallback());
    }

    /**
     * Returns a hash code for this instance.
     */
    public int hashCode() {
        // byteOrderMark is not mixed in, so equal instances always share a hash.
        return super.hashCode();
    }

    @SerializableAttribute
    private static class UTF8Decoder extends BaseDecoder {
        protected UTF8Decoder(DecoderFallback decoderFallback) {
            super(new UTF8DecodingImpl(decoderFallback));
        }
    }

    @SerializableAttribute
    private static class UTF8Encoder extends BaseEncoder {
        private UTF8Encoder(EncoderFallback encoderFallback) {
            super(new UTF8EncodingImpl(encoderFallback));
        }
    }
}
