package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.compat.api.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.compat.api.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.api.system.exceptions.ArgumentOutOfRangeException;

/**
 * Converts an array of bytes into a string of encoded characters.
 */
public abstract class Decoder {
    /**
     * Encoding used by this decoder.
     */
    public Encoding2 encoding = null;

    /**
     * Byte-level decoder used by this decoder.
     */
    public ByteDecoder decoder = null;

    /**
     * Only subclasses can create a decoder; both fields start as null and getDecoder fills in the
     * byte decoder later.
     */
    protected Decoder() {
    }

    /**
     * Gets the encoding used by this decoder.
     */
    public final Encoding2 getEncoding() {
        return encoding;
    }

    /**
     * Gets the byte-level decoder used by this decoder.
     */
    public final ByteDecoder getDecoder() {
        // Lazily resolves the byte decoder and caches it in the field. When no encoding is set, it
        // falls back to the shared default encoding.
        if (decoder == null) {
            if (encoding != null) {
                decoder = encoding.getDecoder();
            } else {
                decoder = Encoding2.getDefault().getDecoder();
            }
        }
        return decoder;
    }

    /**
     * Gets a value indicating whether this decoder has a byte-level decoder.
     */
    public final boolean hasDecoder() {
        // Checks only the field, so it stays false until getDecoder or an assignment has set it.
        return (decoder != null);
    }

    /**
     * Clears any state internal to the decoder, as necessary.
     */
    public void flush() {
        // Decode an empty input with flushing enabled.
        byte[] data = new byte[0];
        // Decodes an empty input with flush set so that subclasses can emit pending characters.
        // The output array is sized by getCharCount for zero bytes.
        char[] c = new char[getCharCount(data, 0, 0, true)];
        convert(data, 0, 0, c, 0, true);

        // Flush the byte decoder, if there is one.
        if (decoder != null)
            decoder.flush();
    }

    /**
     * Counts the number of characters that the specified number of bytes will be decoded to.
     *
     * @param bytes  Bytes to decode.
     * @param index  Starting index.
     * @param count  Number of bytes to decode.
     * @return Number of characters.
     */
    public abstract int countChars(byte[] bytes, int index, int count);

    /**
     * Decodes the specified number of bytes to a string of characters.
     *
     * @param bytes  Bytes to decode.
     * @param index  Starting index.
     * @param count  Number of bytes to decode.
     * @param chars  Character output array.
     * @param charIndex  Starting index in {@code chars}.
     * @return Number of characters decoded.
     */
    public abstract int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex);

    /**
     * Counts the number of characters produced by decoding a sequence of bytes.
     *
     * @param bytes    Byte array.
     * @param index    Starting index.
     * @param count    Number of bytes to decode.
     * @param flush    Whether or not this is the last section of data in the input.
     * @return The number of characters produced.
     */
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        // The flush flag takes no part in the count here. The count comes from countChars over a
        // zero-based copy of the slice.
        if (bytes == null) {
            throw new ArgumentNullException("bytes", "Array cannot be null.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        }
        // Copies bytes[index .. index+count-1] so that countChars always sees the slice at index
        // 0.
        byte[] data = new byte[count];
        for (int i = 0; i < count; ++i) {
            data[i] = bytes[index + i];
        }
        return countChars(data, 0, count);
    }

    /**
     * Decodes the specified number of bytes to a string of characters.
     *
     * @param bytes      Bytes to decode.
     * @param byteIndex  Starting index.
     * @param byteCount  Number of bytes to decode.
     * @param chars      Character output array.
     * @param charIndex  Starting index in {@code chars}.
     * @return           Number of characters decoded.
     */
    public int convert(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        // The base version ignores flush; subclasses that keep state between blocks can override
        // it.
        return getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    /**
     * Decodes the specified number of bytes to a string of characters.
     *
     * @param bytes      Bytes to decode.
     * @param byteIndex  Starting index.
     * @param byteCount  Number of bytes to decode.
     * @param chars      Character output array.
     * @param charIndex  Starting index in {@code chars}.
     * @param charCount  Maximum number of characters to store.
     * @param flush      Whether or not the data is the last of the series.
     * @return Number of characters decoded.
     */
    public int decodeBlock(byte[] bytes, int byteIndex, int byteCount,
                           char[] chars, int charIndex, int charCount, boolean flush) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException(chars == null ? "chars" : "bytes", "Array cannot be null.");
        }
        if (byteCount < 0 || charCount < 0) {
            throw new ArgumentOutOfRangeException(byteCount < 0 ? "byteCount" : "charCount",
                    "Non-negative number required.");
        }

        // Input and output go through zero-based scratch buffers, so convert always starts at
        // index 0 of each.
        byte[] byteBuffer = new byte[byteCount];
        for (int i = 0; i < byteCount; ++i) {
            byteBuffer[i] = bytes[byteIndex + i];
        }
        char[] charBuffer = new char[charCount];

        int actual = convert(byteBuffer, 0, byteCount, charBuffer, 0, flush);
        // Returns min(actual, charCount) and copies only that many characters into the caller's
        // array.
        if (actual < charCount) {
            charCount = actual;
        }
        for (int i = 0; i < charCount; ++i) {
            chars[charIndex + i] = charBuffer[i];
        }
        return charCount;
    }

    /**
     * Decodes the specified number of bytes to a string of characters.
     *
     * @param bytes         Bytes to decode.
     * @param byteIndex     Starting index.
     * @param byteCount     Number of bytes to decode.
     * @param chars         Character output array.
     * @param charIndex     Starting index in {@code chars}.
     * @param charCount     Maximum number of characters to store.
     * @param flush         Whether or not the data is the last of the series.
     * @param bytesUsed     Number of bytes used.
     * @param charsUsed     Number of characters used.
     * @param completed     Whether or not this operation has finished.
     */
    public void decodeBlockLimited(byte[] bytes, int byteIndex, int byteCount,
                                   char[] chars, int charIndex, int charCount, boolean flush,
                                   int[] bytesUsed, int[] charsUsed, boolean[] completed) {
        if (chars == null || bytes == null) {
            throw new ArgumentNullException(chars == null ? "chars" : "bytes", "Array cannot be null.");
        }
        if (byteCount < 0 || charCount < 0) {
            throw new ArgumentOutOfRangeException(byteCount < 0 ? "byteCount" : "charCount",
                    "Non-negative number required.");
        }
        if (bytes == null || chars == null) {
            throw new ArgumentNullException(bytes == null ? "bytes" : "chars", "Array cannot be null.");
        }
        if (byteIndex < 0 || byteCount < 0) {
            throw new ArgumentOutOfRangeException(byteIndex < 0 ? "byteIndex" : "byteCount",
                    "Non-negative number required.");
        }
        if (charIndex < 0 || charCount < 0) {
            throw new ArgumentOutOfRangeException(charIndex < 0 ? "charIndex" : "charCount",
                    "Non-negative number required.");
        }
        // Written as length - index < count so that a large index plus count cannot overflow int.
        if (bytes.length - byteIndex < byteCount) {
            throw new ArgumentOutOfRangeException("bytes",
                    "Index and count must refer to a location within the buffer.");
        }
        if (chars.length - charIndex < charCount) {
            throw new ArgumentOutOfRangeException("chars",
                    "Index and count must refer to a location within the buffer.");
        }

        // Tries the whole input first, then halves the byte count until its decoded length fits in
        // charCount. For example, byteCount 10 tries 10, 5, 2 and then 1. The three trailing
        // arrays are one-element out parameters, and only slot 0 is written.
        int originalByteCount = byteCount;
        for (bytesUsed[0] = byteCount; bytesUsed[0] > 0; bytesUsed[0] /= 2) {
            if (getCharCount(bytes, byteIndex, bytesUsed[0], flush) <= charCount) {
                charsUsed[0] = convert(bytes, byteIndex, bytesUsed[0], chars, charIndex, flush);
                // Completed only when every byte was consumed and the byte decoder, if any, has no
                // characters left pending.
                completed[0] = (bytesUsed[0] == originalByteCount) && ((decoder == null) || (decoder.remainingChars() == 0));
                return;
            }
            // A shortened prefix is not the end of the input, so later attempts decode without
            // flushing.
            flush = false;
        }

        // Reached when even one byte decodes to more than charCount characters. It is also reached
        // when byteCount is 0, because the loop body then never runs.
        throw new ArgumentException("Conversion buffer overflow.");
    }
}
