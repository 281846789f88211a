package com.belvovio.viewer.internal.c.a.ms.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.InternalEncoding;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.decode.BaseDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.decode.UTF16DecodingImpl;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.encode.BaseEncoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Text.unicode.encode.UTF16EncodingImpl;

/**
 * Represents a UTF-16 encoding of characters
 *
 **/
@SerializableAttribute
public class UnicodeEncoding extends InternalEncoding {
    static final int UNICODE_CODE_PAGE = 1200;
    static final int BIG_UNICODE_CODE_PAGE = 1201;
    private boolean bigEndian;
    private boolean byteOrderMark;

    public UnicodeEncoding() {
        // Defaults to little-endian with a byte order mark and the replacement decoder fallback.
        this(false, true);
        bigEndian = false;
        byteOrderMark = true;
    }

    /**
     * Initializes a new instance of the UnicodeEncoding class.
     *
     * @param bigEndian       true to specify big endian byte order; otherwise, false.
     * @param byteOrderMark   true to provide a byte order mark; otherwise, false.
     */
    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    /**
     * Initializes a new instance of the UnicodeEncoding class.
     *
     * @param bigEndian       true to specify big endian byte order; otherwise, false.
     * @param byteOrderMark   true to provide a byte order mark; otherwise, false.
     * @param throwOnInvalids true to throw an exception on invalid encoding bytes; otherwise, false.
     */
    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalids) {
        // Byte order alone decides the code page: BIG_UNICODE_CODE_PAGE for big-endian,
        // UNICODE_CODE_PAGE otherwise.
        super(bigEndian ? BIG_UNICODE_CODE_PAGE : UNICODE_CODE_PAGE);
        // Only the decoder fallback is chosen here, and null is passed for the encoder side. With
        // throwOnInvalids set, bad bytes throw; otherwise each one decodes to U+FFFD.
        if (throwOnInvalids) {
            setFallbackInternal(null, new DecoderExceptionFallback());
        } else {
            setFallbackInternal(null, new DecoderReplacementFallback("\uFFFD"));
        }
        this.bigEndian = bigEndian;
        this.byteOrderMark = byteOrderMark;
        if (bigEndian) {
            body_name = "unicodeFFFE";
            encoding_name = "Unicode (Big-Endian)";
            header_name = "unicodeFFFE";
            is_browser_save = false;
            web_name = "unicodeFFFE";
        } else {
            body_name = "utf-16";
            encoding_name = "Unicode";
            header_name = "utf-16";
            is_browser_save = true;
            web_name = "utf-16";
        }
        windows_code_page = 1200;
    }

    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        // index may equal chars.length, which together with count 0 describes an empty range at
        // the end.
        if ((index < 0) || (index > chars.length)) {
            throw new ArgumentOutOfRangeException("index", __("ArgRange_Array"));
        }

        if ((count < 0) || (count > chars.length - index)) {
            throw new ArgumentOutOfRangeException("count", __("ArgRange_Array"));
        }

        return getByteCount(count);
    }

    /**
     * Calculates the number of bytes produced by encoding the characters in the
     * specified String.
     *
     * @param text The String containing the set of characters to encode.
     * @return The number of bytes produced by encoding the specified characters.
     */
    public int getByteCount(String text) {
        if (text == null) {
            throw new ArgumentNullException("s");
        }

        return getByteCount(text.length());
    }

    private int getByteCount(int charCount) {
        // Every char takes two bytes, surrogate halves included; for example, "ab" gives 4.
        return charCount * 2;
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

        // Allows two bytes per char plus one spare char; for example, 3 chars give (3 + 1) << 1 =
        // 8.
        return (int) (charCount + 1) << 1;
    }

    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        // The same bounds rules apply to charIndex and byteIndex: either may equal its array
        // length.
        if ((charIndex < 0) || (charIndex > chars.length)) {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }

        if ((charCount < 0) || (charCount > chars.length - charIndex)) {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }

        if ((byteIndex < 0) || (byteIndex > bytes.length)) {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }

        // availableBytes is taken before an empty array is swapped for a one-byte one. An empty
        // target therefore still counts as zero space, and getBytesInternal throws for any
        // charCount above 0.
        int availableBytes = bytes.length - byteIndex;
        if (bytes.length == 0) {
            bytes = new byte[1];
        }

        return getBytesInternal(chars, charIndex, charCount, bytes, byteIndex, availableBytes);
    }

    /**
     * Encodes a set of characters from the specified String into the specified
     * byte array.
     *
     * @param text      The String containing the set of characters to encode.
     * @param charIndex The index of the first character to encode.
     * @param charCount The number of characters to encode.
     * @param bytes     The byte array to contain the resulting sequence of bytes.
     * @param byteIndex The index at which to start writing the resulting sequence of bytes.
     * @return The actual number of bytes written into bytes.
     */
    public int getBytes(String text, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (text == null) {
            throw new ArgumentNullException("s");
        }
        return getBytes(
                StringExtensions.toCharArray(text),
                charIndex,
                charCount,
                bytes,
                byteIndex);
    }

    private int getBytesInternal(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        int byteCount1 = getByteCount(charCount);
        // The size check runs before anything is written, so a target that is too small is left
        // untouched. The return value is always 2 * charCount, whatever the impl reports.
        if (byteCount < byteCount1) {
            throw new ArgumentException(__("Arg_InsufficientSpace"));
        }

        new UTF16EncodingImpl(bigEndian, getEncoderFallback())
                .encode(chars, charIndex, charCount, bytes, byteIndex);
        return byteCount1;
    }

    /**
     * Obtains an encoder that converts a sequence of characters to a UTF-16
     * encoded sequence of bytes.
     */
    public Encoder getEncoder() {
        return new UnicodeEncoder(bigEndian, getEncoderFallback());
    }

    /**
     * Obtains a decoder that converts a UTF-16 encoded string to a string or
     * array of characters.
     */
    public Decoder getDecoder() {
        return new UnicodeDecoder(bigEndian, getDecoderFallback());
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
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if ((index < 0) || (index > bytes.length)) {
            throw new ArgumentOutOfRangeException("index", __("ArgRange_Array"));
        }

        if ((count < 0) || (count > bytes.length - index)) {
            throw new ArgumentOutOfRangeException("count", __("ArgRange_Array"));
        }

        return new UTF16DecodingImpl(bigEndian, getDecoderFallback()).getCharCount(bytes, index, count);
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

        // Takes half the bytes rounded up, plus one; for example, 5 bytes give 2 + 1 + 1 = 4.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1);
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
        // No argument checks run in this class before decoding.
        return getCharsInternal(bytes, byteIndex, byteCount, chars, charIndex);
    }

    public String getString(byte[] bytes, int index, int count) {
        // An empty request returns before any argument check, so even a null array with count 0
        // yields an empty string.
        if (count == 0) {
            return StringExtensions.Empty;
        }

        // Sizes the result from getCharCount, which also validates bytes, index and count before
        // decoding.
        char[] formula = new char[getCharCount(bytes, index, count)];
        getCharsInternal(bytes, index, count, formula, 0);

        return StringExtensions.newString(formula);
    }

    private int getCharsInternal(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return new UTF16DecodingImpl(bigEndian, getDecoderFallback())
                .decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Returns a sequence of bytes that specifies the encoding used.
     *
     * @return A byte array that contains the Unicode byte order mark.
     */
    public byte[] getPreamble() {
        if (byteOrderMark) {
            if (bigEndian) {
                // The mark is FE FF for big-endian and FF FE for little-endian. A fresh array is
                // built on each call, and it is empty when no mark was requested.
                return new byte[]{(byte) 0xFE, (byte) 0xFF};
            } else {
                return new byte[]{(byte) 0xFF, (byte) 0xFE};
            }
        }

        return new byte[0];
    }

    private static final class UnicodeDecoder extends BaseDecoder {
        public UnicodeDecoder(boolean bigEndian, DecoderFallback decoderFallback) {
            super(new UTF16DecodingImpl(bigEndian, decoderFallback));
        }
    }

    private static class UnicodeEncoder extends BaseEncoder {
        private UnicodeEncoder(boolean bigEndian, EncoderFallback encoderFallback) {
            super(new UTF16EncodingImpl(bigEndian, encoderFallback));
        }
    }
}
