/*
 * Appends single bytes, byte ranges, chars cut to one byte, and encoded strings to a byte array
 * that grows on demand. size counts the bytes written so far, and readers take the first length()
 * bytes of toByteArray().
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.text.Encoding;

class ByteWriter {
    private byte[] buffer;
    private int size;

    ByteWriter() {
        this(256);
    }

    ByteWriter(int capacity) {
        buffer = new byte[capacity];
    }

    private void ensureCapacity(int value) {
        if (value > (buffer.length - size)) {
            // The new length is the larger of double the old length and the old length plus the
            // request. With 256 bytes and 250 used, writing 10 gives 512, while writing 600 gives
            // 856.
            byte[] newBuffer = new byte[(buffer.length * 2) > (buffer.length + value)
                    ? (buffer.length * 2) : (buffer.length + value)];
            // Only the size bytes already written are copied into the new array.
            ArrayCopy.copy(SystemArray.wrap(buffer), 0, SystemArray.wrap(newBuffer), 0, size);
            buffer = newBuffer;
        }
    }

    final void writeChar(char ch) {
        // Keeps only the low 8 bits of the char, so U+0141 is stored as 0x41; writeStringRange
        // stores each char the same way.
        writeByte((byte) ch);
    }

    final void writeByte(byte value) {
        ensureCapacity(1);
        buffer[size++] = value;
    }

    final void writeBytes(byte[] s) {
        writeByteRange(s, 0, s.length);
    }

    final void writeByteRange(byte[] s, int start, int count) {
        ensureCapacity(count);
        ArrayCopy.copy(SystemArray.wrap(s), start, SystemArray.wrap(buffer), size, count);
        size += count;
    }

    final void writeString(String s) {
        writeStringRange(s, 0, s.length());
    }

    final void writeStringRange(String s, int start, int count) {
        ensureCapacity(count);
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(start + i);
            buffer[size + i] = (byte) ch;
        }
        size += count;
    }

    final void writeEncoded(String s, int start, Encoding encoding) {
        // Appends the bytes that encoding.getBytes produces for s.
        byte[] encoded = encoding.getBytes(s);
        ensureCapacity(encoded.length);
        for (int i = 0; i < encoded.length; i++)
            buffer[size + i] = encoded[i];
        size += encoded.length;
    }

    final int length() {
        return size;
    }

    final byte[] toByteArray() {
        // Returns the internal array itself, not a copy, so it is longer than length() whenever
        // capacity is spare.
        return buffer;
    }

    final void reset() {
        size = 0;
        // Allocates a fresh array of the same length instead of clearing the old one, so an array
        // already returned by toByteArray is not overwritten by later writes.
        buffer = buffer == null ? new byte[0] : new byte[buffer.length];
    }

}
