/*
 * Exposes HZ as code page 52936. Every one-shot method creates a new HzEncoder or HzDecoder and
 * calls it with flush set, so escape state never leaks between calls. Encoded output always ends
 * outside double-byte mode, and a dangling '~' decodes as '?'. The array-returning getBytes and
 * getChars first fill a worst-case buffer and then copy out exactly the used part.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Decoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoding;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class HzEncoding extends Encoding {
    public HzEncoding() {
        super(52936);
    }

    @Override
    public int getMaxByteCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Matches the scratch size used by HzEncoder.getByteCount: 4 bytes per char plus 6.
        // Example: 3 chars give 18.
        return byteCount * 4 + 6;
    }

    @Override
    public int getMaxCharCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // One char per byte plus one spare. Example: 5 bytes give room for 6 chars.
        return charCount + 1;
    }

    @Override
    public int getByteCount(char[] charArray, int charIndex, int charCount) {
        if (charArray == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > charArray.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (charCount < 0 || charCount > charArray.length - charIndex) {
            throw new ArgumentOutOfRangeException("count");
        }
        // Flush is passed so the count includes any closing "~}".
        return getEncoder().getByteCount(charArray, charIndex, charCount, true);
    }

    @Override
    public byte[] getBytes(char[] charArray) {
        if (charArray == null) {
            throw new ArgumentNullException("chars");
        }

        return getBytes(charArray, 0, charArray.length);
    }

    /*
     * Convert part of a character array to a new byte array
     * holding exactly the encoded bytes.
     */
    @Override
    public byte[] getBytes(char[] charArray, int charIndex, int charCount) {
        byte[] outArray;
        int outUsed;

        if (charArray == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > charArray.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > charArray.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // The buffer is sized for the worst case and trimmed below, so the result has no unused
        // tail.
        outArray = new byte[getMaxByteCount(charCount)];
        outUsed = getBytes(charArray, charIndex, charCount, outArray, 0);

        final byte[] result = new byte[outUsed];
        // Copy the array
        System.arraycopy(outArray, 0, result, 0, outUsed);

        return result;
    }

    /*
     * Convert a character buffer into a byte buffer.
     */
    @Override
    public int getBytes(char charArray[], int charIndex, int charCount, byte[] byteArray, int byteIndex) {
        // A fresh encoder always starts outside escape mode, and flush closes any run it opens.
        return getEncoder().getBytes(charArray, charIndex, charCount, byteArray, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] byteArray, int byteIndex, int byteCount) {
        if (byteArray == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || byteIndex > byteArray.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (byteCount < 0 || byteIndex + byteCount > byteArray.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        // The count runs with flush, so a trailing held '~' is counted as the '?' that getChars
        // will produce.
        return getDecoder().getCharCount(byteArray, byteIndex, byteCount, true);
    }

    @Override
    public char[] getChars(byte[] byteArray, int byteIndex, int byteCount) {
        char[] outArray;
        int outUsed;

        if (byteArray == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || byteIndex > byteArray.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteArray.length < byteIndex + byteCount) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        outArray = new char[getMaxCharCount(byteCount)];
        outUsed = getChars(byteArray, byteIndex, byteCount, outArray, 0);

        char[] result = new char[outUsed];

        // Copy the array
        System.arraycopy(outArray, 0, result, 0, outUsed);

        return result;
    }

    /*
     * Decode from a byte buffer into a character buffer
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // A fresh decoder with flush means a sequence left unfinished at the end of the input
        // becomes '?' rather than being carried over.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder getEncoder() {
        return new HzEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new HzDecoder();
    }
}
