/*
 * Encodes and decodes UTF-16 text in either byte order, using code page 1201 for big-endian and
 * 1200 for little-endian. Byte counts are computed directly at two bytes per char. The conversions
 * themselves go to a UnicodeCharEncoder or UnicodeByteDecoder, created fresh on each call with the
 * stored bigEndian flag and the current fallback. The bigEndian and emitBom flags are fixed at
 * construction and decide both the conversion order and what getPreamble returns.
 */
package com.belvovio.viewer.internal.encoding5;

import com.belvovio.viewer.internal.core.lib.ps.annotation.PublicApi;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.Text.DecoderExceptionFallback;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.lib.ps.internal.codepages.Document2;
import com.belvovio.viewer.internal.core.lib.ps.internal.decoders.AEncoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.decoders.UnicodeByteDecoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.encoders.ADecoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.encoders.UnicodeCharEncoder;

@PublicApi
public class UnicodeEncoding extends Document2 {

    final static int UNICODE_CODE_PAGE = 1200;
    // big endian code page
    final static int BIG_ENDIAN_CODE_PAGE = 1201;
    /**
     * Chooses the byte order for every conversion and for the preamble; only the constructors set
     * it.
     */
    private boolean bigEndian;
    // Emit UTF-16 Identifier
    private boolean emitBom;

    /**
     * Defaults to little-endian with a byte order mark; the two assignments after this() set the
     * same values the delegated constructor already stored.
     */
    public UnicodeEncoding() {
        // false->little endian by default
        // true->emits byte order mark preamble
        this(false, true);
        bigEndian = false;
        emitBom = true;
    }

    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    /**
     * The decoder fallback either throws on malformed input or substitutes U+FFFD; in both cases
     * the encoder fallback argument is passed as null.
     */
    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark, boolean throwException) {
        // The base class gets code page 1201 for big-endian and 1200 otherwise, while
        // windowsCodePage below is 1200 for both.
        super(bigEndian ? BIG_ENDIAN_CODE_PAGE : UNICODE_CODE_PAGE);
        if (throwException) {
            setFallbacks(null, new DecoderExceptionFallback());
        } else {
            setFallbacks(null, new DecoderReplacementFallback("\ufffd"));
        }

        this.bigEndian = bigEndian;
        this.emitBom = byteOrderMark;

        // The inherited name fields differ by byte order, and DateTime is true only for the
        // little-endian form.
        if (bigEndian) {
            GraphicsState = "unicodeFFFE";
            resourceLoaded = "Unicode (Big-Endian)";
            bodyName = "unicodeFFFE";
            DateTime = false;
            ItemCollection3 = "unicodeFFFE";
        } else {
            GraphicsState = "utf-16";
            resourceLoaded = "Unicode";
            bodyName = "utf-16";
            DateTime = true;
            ItemCollection3 = "utf-16";
        }
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // The range checks allow index == chars.length only with count 0. The result depends on
        // count alone, e.g. 5 chars give 10 bytes.
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        }

        return getByteCountForChars(count);
    }

    @Override
    public int getByteCount(String s) {

        if (s == null) {
            throw new ArgumentNullException("s");
        }

        return getByteCountForChars(s.length());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Figure out our maximum byte length
        long byteCount = charCount;
        // 2 bytes for each char, plus one more char
        int maxLength = (int) (byteCount + 1) << 1;
        // The extra char of headroom is added before doubling, e.g. charCount 10 gives (10 + 1) <<
        // 1 = 22 bytes.
        return maxLength;
    }

    /**
     * Each UTF-16 code unit takes two bytes, and a surrogate pair counts as its two chars, so no
     * scan of the text is needed.
     */
    private int getByteCountForChars(int charCount) {
        return charCount * 2;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }

        // Capacity comes from the caller's array before any substitution. An empty bytes array
        // therefore has capacity 0, and encodeChars accepts it only when charCount is 0; the
        // one-byte placeholder just gives the encoder a non-empty array.
        int byteCapacity = bytes.length - byteIndex;
        byte[] target = bytes;
        if (bytes.length == 0) {
            target = new byte[1];
        }
        return encodeChars(chars, charIndex, charCount, target, byteIndex, byteCapacity);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        // Converts to a char array so the char[] overload's null and range checks apply to strings
        // too.
        return getBytes(StringFormatter.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int count, byte[] bytes, int byteIndex, int byteCount) {
        // The space check runs before encoding, so nothing is written when the output is too
        // short. For example, 3 chars at byteIndex 4 of an 8-byte array need 6 bytes but have only
        // 4, so the call throws. The return value is this computed size, not a count reported by
        // the encoder.
        int byteRequired = getByteCountForChars(count);
        if (byteCount < byteRequired) {
            throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));
        }

        UnicodeCharEncoder encoder = new UnicodeCharEncoder(bigEndian, getEncoderFallback());
        encoder.getBytes(chars, charIndex, count, bytes, byteIndex);
        return byteRequired;
    }

    @Override
    public Decoder getDecoder() {
        // Returns a UnicodeDecoder that wraps a UnicodeCharEncoder built with the encoder fallback
        // and the same byte order.
        return new UnicodeDecoder(bigEndian, getEncoderFallback());
    }

    @Override
    public Encoder2 getEncoder() {
        // Returns a UnicodeEncoder that wraps a UnicodeByteDecoder built with the decoder fallback
        // and the same byte order.
        return new UnicodeEncoder(bigEndian, getDecoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        }

        // The count comes from a UnicodeByteDecoder with the same byte order and fallback that
        // decodeBytes uses, so getString sizes its array to match what decoding writes.
        UnicodeByteDecoder decoder = new UnicodeByteDecoder(bigEndian, getDecoderFallback());
        return decoder.getCharCount(bytes, index, count);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // Figure out our maximum char length
        long charCount = ((byteCount >> 1) + (byteCount & 1) + 1L);

        // For example, byteCount 5 gives 2 + 1 + 1 = 4: half the bytes, one more for an odd
        // trailing byte, and one more as headroom.
        return (int) charCount;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // No arguments are checked here before delegating to decodeBytes.
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // A zero count returns StringFormatter.MimeTypes before getCharCount's null and range
        // checks run.
        if (count == 0) return StringFormatter.MimeTypes;
        // getCharCount both validates the arguments and sizes the buffer, so decodeBytes fills it
        // from index 0.
        char[] chars = new char[getCharCount(bytes, index, count)];
        decodeBytes(bytes, index, count, chars, 0);
        return StringFormatter.fromCharArray(chars);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        UnicodeByteDecoder decoder = new UnicodeByteDecoder(bigEndian, getDecoderFallback());
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        // The mark is U+FEFF written in the chosen byte order (FE FF big-endian, FF FE
        // little-endian); an empty array is returned when emitBom is false.
        if (emitBom) {
            if (bigEndian) {
                return new byte[] {(byte) 0xFE, (byte) 0xFF};
            } else {
                return new byte[] {(byte) 0xFF, (byte) 0xFE};
            }
        }
        return new byte[]{};
    }

    /**
     * Adapts a UnicodeByteDecoder to the AEncoder type that getEncoder returns.
     */
    private static final class UnicodeEncoder extends AEncoder {
        public UnicodeEncoder(boolean bigEndian, DecoderFallback fallback) {
            super(new UnicodeByteDecoder(bigEndian, fallback));
        }
    }

    /**
     * Adapts a UnicodeCharEncoder to the ADecoder type that getDecoder returns.
     */
    private static class UnicodeDecoder extends ADecoder {

        private UnicodeDecoder(boolean bigEndian, EncoderFallback fallback) {
            super(new UnicodeCharEncoder(bigEndian, fallback));
        }
    }
}
