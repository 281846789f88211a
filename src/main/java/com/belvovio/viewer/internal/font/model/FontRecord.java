/*
 * Decodes a font description record: a logical font followed by UTF-16 name fields. In the smaller
 * layout these are followed by four numeric fields and a 10-byte panose block. The number of bytes
 * left in the array from the start offset selects which layout is read.
 */
package com.belvovio.viewer.internal.font.model;

import com.belvovio.viewer.internal.emf.codec.DataReader;

public final class FontRecord {
    LogFont descriptor;
    String faceName;
    String styleName;
    String fullName;
    int flags;
    int fontId;
    int pitch;
    int checksum;
    int panoseSize;
    byte[] panose;

    // reads a fixed-size UTF-16 field and cuts it at the first NUL
    private String readFixedString(final byte[] array, int offset, final int length) {
        // Reads length two-byte chars, taking 2 * length bytes; with no NUL the whole array is
        // kept, so a 64-char field full of text yields 64 characters.
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = DataReader.readChar(array, offset);
            offset += 2;
        }
        int end = 0;
        while (end < length && chars[end] != '\0') {
            ++end;
        }
        char[] trimmed = chars;
        if (end < length) {
            trimmed = new char[end];
            for (int j = 0; j < end; ++j) {
                trimmed[j] = chars[j];
            }
        }
        return new String(trimmed);
    }

    public int readFrom(final byte[] array, int offset) {
        final int start = offset;
        this.descriptor = new LogFont();
        offset += this.descriptor.readFull(array, offset);
        this.panose = new byte[10];
        // LogFont takes 92 bytes, so this branch consumes exactly 320: 92 + 128 + 64 + 4 + 4 + 8 +
        // 4 + 4 + 10 + 2. A longer remainder takes the else branch, which reads 348 bytes and
        // leaves panose zeroed and the numeric fields unset.
        if (array.length - start <= 320) {
            this.faceName = this.readFixedString(array, offset, 64);
            offset += 128;
            this.styleName = this.readFixedString(array, offset, 32);
            offset += 64;
            this.flags = DataReader.readInt(array, offset);
            offset += 4;
            this.fontId = DataReader.readInt(array, offset);
            offset += 4;
            this.pitch = DataReader.readInt(array, offset);
            // Advances 8, so four bytes after the pitch are skipped.
            offset += 8;
            this.checksum = DataReader.readInt(array, offset);
            offset += 4;
            this.panoseSize = DataReader.readInt(array, offset);
            offset += 4;
            for (int i = 0; i < 10; ++i) {
                this.panose[i] = array[offset++];
            }
            offset += 2;
        } else {
            this.faceName = this.readFixedString(array, offset, 64);
            offset += 128;
            this.styleName = this.readFixedString(array, offset, 32);
            offset += 64;
            this.fullName = this.readFixedString(array, offset, 32);
            offset += 64;
        }
        return offset - start;
    }
}
