/*
 * Reads and writes a text record with 32-bit fields. A 40-byte header holds a point (8), the
 * length (4), the string offset (4), the flags (4), the bounds (16) and the widths offset (4). The
 * string and the optional widths array are found through offsets relative to a data base. read and
 * write lay them out in the same order, and computeSize gives the space write uses. The unicode
 * flag switches between UTF-16LE text, where the length counts chars, and raw bytes, where the
 * length counts bytes.
 */
package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * Text record with 32-bit fields.
 */
public final class StringRecord extends RecordBase {	

    public StringRecord() {
    }

    /**
     * Reads the record from the buffer and returns the number of bytes consumed.
     */
    public int read(byte[] buff, int off, int dataOff, boolean flag) throws GraphicsException {
        int OFF = off;

        location = ByteUtils.readPoint(buff, off);
        off += 8;
        int len = ByteUtils.readInt(buff, off);
        off += 4;
        int stringOffset = ByteUtils.readInt(buff, off);
        off += 4;
        flags = ByteUtils.readInt(buff, off);
        off += 4;
        bounds = ByteUtils.readRectangle(buff, off);
        off += 16;
        int idarrOffset = ByteUtils.readInt(buff, off);
        off += 4;
        // The string is found through its stored offset from dataOff, not by reading on directly
        // after the header.
        off = dataOff + stringOffset;

        // In UTF-16LE each char takes two bytes, so len chars span len * 2 bytes. The raw bytes
        // are kept in data, and the decoded string is kept in text.
        if (flag) {
            try {
                data = slice(buff, off, len * 2);
                text = new String(buff, off, len * 2, "UTF-16LE");
                off += len * 2;
            } catch (UnsupportedEncodingException exc) {
                // This path runs only if the charset is missing; it decodes two bytes per char
                // with ByteUtils.readChar.
                char[] chars = new char[len];
                for (int i = 0; i < len; i++, off += 2) {
                    chars[i] = ByteUtils.readChar(buff, off);
                }
                text = new String(chars);
            }
        } else {
            data = slice(buff, off, len);
        }

        // A widths offset of zero means the record has no widths array.
        if (idarrOffset > 0) {
            off = dataOff + idarrOffset;
            // Flag 0x2000 doubles the widths count, giving two ints per character.
            widths = new int[((flags & 0x2000) != 0) ? (2 * len) : len];
            for (int i = 0; i < widths.length; i++, off += 4) {
                widths[i] = ByteUtils.readInt(buff, off);
            }
        }

        // The value counts from the start of the record to the end of the last field read, so it
        // depends on where the stored offsets point.
        return off - OFF;
    }

    /**
     * Computes the size of the record in bytes.
     */
    public int computeSize(boolean unicode, int offset) {
        // For unicode, the string's start is padded with align2, and the padding is measured from
        // the offset passed in.
        int offset1 = (unicode) ? (40 + ByteUtils.align2(offset) - offset) : 40;
        // With widths, the end of the string is aligned with align4 before 4 bytes per width are
        // added, which matches the offset2 computed in write.
        return (widths != null) ? (ByteUtils.align4(offset1 + ((unicode) ? text.length() * 2 : data.length)) + widths.length * 4) : (offset1 + ((unicode) ? text.length() * 2 : data.length));
    }

    /**
     * Writes the record to the buffer and returns the offset after the written data.
     */
    public int write(byte[] buff, int off, int baseOffset, boolean unicode) {
        int OFF = off;

        ByteUtils.writePoint(buff, off, location);
        off += 8;
        // The length field counts chars for unicode and bytes otherwise, which matches how read
        // interprets it.
        ByteUtils.writeInt(buff, off, (unicode) ? text.length() : data.length);
        off += 4;
        // Stored offsets are measured from baseOffset, while the bytes are placed relative to off.
        // For example, with baseOffset 100 and off 200, offset1 is 140 and the string lands at
        // 240.
        int offset1 = 40 + baseOffset;
        byte[] chars = null;

        if (unicode) {
            try {
                chars = text.getBytes("UTF-16LE");
                offset1 = ByteUtils.align2(offset1);
            } catch (Exception ex) {
            }
        } else {
            chars = data;
        }
        // offset2 stays 0 when there are no widths, and read takes 0 to mean that the array is
        // absent.
        int offset2 = (widths != null) ? ByteUtils.align4(offset1 + chars.length) : 0;

        ByteUtils.writeInt(buff, off, offset1);
        off += 4;
        ByteUtils.writeInt(buff, off, flags);
        off += 4;
        ByteUtils.writeRectangle(buff, off, bounds);
        off += 16;
        ByteUtils.writeInt(buff, off, offset2);
        off = offset1 - baseOffset + OFF;
        System.arraycopy(chars, 0, buff, off, chars.length);
        off += chars.length;

        if (offset2 > 0) {
            off = offset2 - baseOffset + OFF;
            for (int i = 0; i < widths.length; i++, off += 4) {
                ByteUtils.writeInt(buff, off, widths[i]);
            }
        }

        // Unlike read, which returns a byte count, this returns the buffer position just past the
        // written data.
        return off;
    }
}
