/*
 * Decodes an extended text record from a byte array: a fixed 40-byte header, then text and
 * optional per-character entries located by offsets relative to a base position.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.UnsupportedEncodingException;

public final class ExtTextRecord extends DrawRecord
{
    /**
     * Reads point, length, text offset, flags, rectangle and entry offset in that order
     * (8+4+4+4+16+4 bytes); text and entries sit at baseOffset plus their stored offsets, not
     * after the header, and textLength counts 2-byte units for Unicode text, so 5 means 10 bytes.
     * The result is pos minus startOffset, where pos ends past the entries when present, else past
     * the Unicode text, else at the text start.
     */
    public int read(byte[] source, int offset, int baseOffset, boolean isUnicodeText) throws StreamException {
        final int startOffset = offset;
        this.location = ByteReader.readPointInt(source, offset);
        offset += 8;
        final int textLength = ByteReader.readInt(source, offset);
        offset += 4;
        final int textOffset = ByteReader.readInt(source, offset);
        offset += 4;
        this.flags = ByteReader.readInt(source, offset);
        offset += 4;
        this.bounds = ByteReader.readRectInt(source, offset);
        offset += 16;
        final int dxOffset = ByteReader.readInt(source, offset);
        offset += 4;
        int pos = baseOffset + textOffset;
        if (isUnicodeText) {
            try {
                this.data = copyBytes(source, pos, textLength * 2);
                this.text = new String(source, pos, textLength * 2, "UTF-16LE");
                pos += textLength * 2;
            }
            catch (UnsupportedEncodingException e) {
                final char[] chars = new char[textLength];
                for (int i = 0; i < chars.length; ++i) {
                    chars[i] = ByteReader.readChar(source, pos);
                    pos += 2;
                }
                this.text = new String(chars);
            }
        }
        else {
            this.data = copyBytes(source, pos, textLength);
        }
        if (dxOffset > 0) {
            pos = baseOffset + dxOffset;
            // With flag bit 0x2000 set two entries are read per character, so a length of 5 gives
            // 10 four-byte entries; otherwise 5.
            this.styleEntries = new int[((this.flags & 0x2000) != 0x0) ? (2 * textLength) : textLength];
            for (int j = 0; j < this.styleEntries.length; ++j) {
                this.styleEntries[j] = ByteReader.readInt(source, pos);
                pos += 4;
            }
        }
        return pos - startOffset;
    }
}
