/*
 * Parses a font record whose first 92 bytes are read by FontHeader.readWideRecord, followed by
 * fixed-width UTF-16 strings and, in one layout, vertical metrics and a panose block. It returns
 * the number of bytes consumed so the caller can advance its offset. readFixedString decodes each
 * name field and stops the string at the first NUL.
 */
package com.belvovio.viewer.internal.c.a.s.c.border;

public final class FontDescriptor {

    /**
     * Reads len chars of two bytes each from ofs, then keeps only the chars before the first NUL.
     * The field always spans 2 * len bytes, and callers add that to their own offset, e.g. len 32
     * spans 64 bytes.
     */
    private String readFixedString(byte[] bytes, int ofs, int len) {
        char[] str = new char[len];
        for (int i = 0; i < str.length; ++i) {
            str[i] = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readChar(bytes, ofs);
            ofs += 2;
        }
        int realLen;
        for (realLen = 0; realLen < len; ++realLen) {
            if (str[realLen] == 0) {
                break;
            }
        }
        if (realLen < len) {
            char[] tmp = new char[realLen];
            for (int i = 0; i < realLen; ++i) {
                tmp[i] = str[i];
            }
            str = tmp;
        }
        return new String(str);
    }

    public int readFromBytes(byte[] bytes, int ofs) {
        int beginOfs = ofs;

        this.header = new FontHeader();
        ofs += this.header.readWideRecord(bytes, ofs);

        this.panose = new byte[10];

        // More than 320 bytes from beginOfs selects the 348-byte form (92 + 128 + 64 + 64).
        // Otherwise the metrics form is read, which adds up to exactly 320 bytes.
        if (bytes.length - beginOfs > 320)
        {
            this.fullName = readFixedString(bytes, ofs, 64);
            ofs += 128;
            this.styleName = readFixedString(bytes, ofs, 32);
            ofs += 64;
            this.copyright = readFixedString(bytes, ofs, 32);
            ofs += 64;
        } else
        {
            this.fullName = readFixedString(bytes, ofs, 64);
            ofs += 128;
            this.styleName = readFixedString(bytes, ofs, 32);
            ofs += 64;
            this.ascent = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
            ofs += 4;
            this.descent = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
            ofs += 4;
            this.lineGap = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
            // Steps over lineGap and the four bytes after it.
            ofs += 4 * 2;
            this.capHeight = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
            ofs += 4;
            this.xHeight = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
            ofs += 4;
            for (int i = 0; i < this.panose.length; ++i) {
                this.panose[i] = bytes[ofs++];
            }
            // Two trailing bytes after panose are skipped, bringing this branch to 320 bytes.
            ofs += 2;
        }

        return ofs - beginOfs;
    }

    FontHeader header;

    String fullName;
    String styleName;
    String copyright;
    int ascent;
    int descent;
    int lineGap;
    int capHeight;
    int xHeight;
    byte[] panose;
}
