/*
 * Holds a string as a UTF-8 byte array and offers a few string-style operations that read each
 * byte back as one character in the range 0–255. Every editing method (substring, replace,
 * trimTrailing, prepend, append) builds a fresh array and returns a new instance, leaving the
 * receiver unchanged. The one exception is trimTrailing, which may return the receiver itself or
 * the shared EMPTY instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.nio.charset.StandardCharsets;

class ByteString {
    static final ByteString EMPTY = new ByteString(StringHelper.EMPTY);
    private byte[] bytes;

    /**
     * Length and indexes count bytes, not characters: a character outside ASCII encodes to several
     * bytes, and toString then yields one char per byte.
     */
    ByteString(String text) {
        this.bytes = text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Keeps the given array as is; every caller in this class passes an array it has just
     * allocated.
     */
    private ByteString(byte[] data) {
        this.bytes = data;
    }

    int length() {
        return this.bytes.length;
    }

    boolean isEmpty() {
        return this.bytes == null || this.bytes.length == 0;
    }

    char charAt(int idx) {
        return (char)(this.bytes[idx] & 0xFF);
    }

    ByteString substring(int start) {
        return this.substring(start, this.bytes.length - start);
    }

    ByteString substring(int start, int length) {
        byte[] buffer = new byte[length];
        System.arraycopy(this.bytes, start, buffer, 0, length);
        return new ByteString(buffer);
    }

    // Replaces the given range with a single character; at the end it appends instead.
    ByteString replace(int start, int length, char ch) {
        // Example: for bytes "abcde", start 1, length 2 and 'X', the buffer has 4 bytes and reads
        // "aXde". With start 5 the length is ignored and the result is "abcdeX". Only the low byte
        // of ch is stored.
        int startEqualToLength = ((start == this.bytes.length) ? 1 : 0);
        byte[] buffer = new byte[this.bytes.length + 1 - ((startEqualToLength != 0) ? 0 : length)];
        System.arraycopy(this.bytes, 0, buffer, 0, start);
        buffer[start] = (byte)ch;
        if (startEqualToLength == 0) {
            System.arraycopy(this.bytes, start + length, buffer, start + 1, this.bytes.length - start - length);
        }
        return new ByteString(buffer);
    }

    ByteString trimTrailing(char trimChar) {
        int end = this.bytes.length;
        // After the loop, end is the index of the last kept byte: "ab  " stops at 1, and an array
        // made only of trimChar ends at -1.
        while (end-- > 0 && this.bytes[end] == (byte)trimChar) {
        }
        if (end < 0) {
            return EMPTY;
        }
        if (end == this.bytes.length - 1) {
            return this;
        }
        byte[] trimmed = new byte[end + 1];
        System.arraycopy(this.bytes, 0, trimmed, 0, end + 1);
        return new ByteString(trimmed);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : this.bytes) {
            sb.append((char)(b & 0xFF));
        }
        return sb.toString();
    }

    static ByteString prepend(char prefixChar, ByteString str) {
        byte[] bytes = new byte[str.bytes.length + 1];
        bytes[0] = (byte)prefixChar;
        System.arraycopy(str.bytes, 0, bytes, 1, str.bytes.length);
        return new ByteString(bytes);
    }

    static ByteString append(ByteString str, char appendChar) {
        byte[] bytes = new byte[str.bytes.length + 1];
        bytes[str.bytes.length] = (byte)appendChar;
        System.arraycopy(str.bytes, 0, bytes, 0, str.bytes.length);
        return new ByteString(bytes);
    }
}
