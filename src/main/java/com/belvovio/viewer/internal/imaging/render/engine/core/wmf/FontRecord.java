/*
 * Decodes a font record made of a FontHeader, then face and style names, then either font metrics
 * or a full name. The layout is chosen by how many bytes the array holds after the record start.
 * The method returns the bytes consumed so the caller can move on.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.wmf;

import com.belvovio.viewer.internal.codec.ByteReader;

public final class FontRecord {
    FontHeader fontHeader;
    String faceName;
    String styleName;
    String fullName;
    int weight;
    int ascent;
    int descent;
    int leading;
    int panose;
    byte[] panoseBytes;

    /**
     * Reads a fixed-length UTF-16 string, cut at the first NUL character.
     */
    private String readString(byte[] data, int offset, int length) {
        // length characters take 2*length bytes, which the callers add to their offset themselves.
        char[] chars = new char[length];

        int index;
        for (index = 0; index < length; ++index) {
            chars[index] = ByteReader.readChar(data, offset);
            offset += 2;
        }

        for (index = 0; index < length && chars[index] != 0; ++index) {
        }

        if (index < length) {
            char[] trimmed = new char[index];

            for (int copyIndex = 0; copyIndex < index; ++copyIndex) {
                trimmed[copyIndex] = chars[copyIndex];
            }

            chars = trimmed;
        }

        return new String(chars);
    }

    public int readFromBytes(byte[] data, int offset) {
        int start = offset;
        this.fontHeader = new FontHeader();
        offset += this.fontHeader.readFromBytes(data, offset);
        // panoseBytes is always allocated and stays all zero in the full-name branch.
        this.panoseBytes = new byte[10];
        this.faceName = this.readString(data, offset, 64);
        offset += 128;
        this.styleName = this.readString(data, offset, 32);
        offset += 64;
        // The header and the two names take 92+128+64 = 284 bytes, and the metrics layout adds 36
        // more for exactly 320. An array with at most 320 bytes from start takes this branch. A
        // longer array reads a 64-byte full name instead, so 348 is returned.
        if (data.length - start <= 320) {
            this.weight = ByteReader.readInt(data, offset);
            offset += 4;
            this.ascent = ByteReader.readInt(data, offset);
            offset += 4;
            this.descent = ByteReader.readInt(data, offset);
            // Skips 4 bytes after the descent before reading the leading.
            offset += 8;
            this.leading = ByteReader.readInt(data, offset);
            offset += 4;
            this.panose = ByteReader.readInt(data, offset);
            offset += 4;

            for (int index = 0; index < 10; ++index) {
                this.panoseBytes[index] = data[offset++];
            }
            offset += 2;
        } else {
            this.fullName = this.readString(data, offset, 32);
            offset += 64;
        }

        return offset - start;
    }
}
