/*
 * Holds the fields of a logical font header, filled from an AWT Font or from one of two binary
 * layouts. The wide layout uses 32-bit numbers and a 32-char UTF-16 face name; the narrow layout
 * uses 16-bit numbers and one byte per name char. Both readers return the bytes they consumed. A
 * non-ASCII narrow name is kept as raw bytes in faceNameBytes instead of faceName, and StyledFont
 * later decodes it. equals and hashCode cover every field, including those raw bytes, so equal
 * headers hash alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.border;

import java.awt.Font;

public class FontHeader {

    public FontHeader() {
    }

    /**
     * Height is the negated point size (size 12 gives -12), and weight is 700 for bold or 0
     * otherwise. Italic is 1 or 0, and all other numeric fields are zero. faceNameBytes stays null
     * because the family name is already a String.
     */
    public FontHeader(Font font) {
        this.height = -(int) font.getSize();
        this.width = 0;
        this.escapement = 0;
        this.orientation = 0;
        this.weight = ((font.getStyle() & Font.BOLD) != 0) ? 700 : 0;
        this.italic = (byte) (((font.getStyle() & Font.ITALIC) != 0) ? 1 : 0);
        this.underline = 0;
        this.strikeOut = 0;
        this.charSet = 0;
        this.outPrecision = 0;
        this.clipPrecision = 0;
        this.quality = 0;
        this.pitchAndFamily = 0;
        this.faceName = font.getFamily();
        this.faceNameBytes = null;
    }

    int height;
    int width;
    int escapement;
    int orientation;
    int weight;
    byte italic;
    byte underline;
    byte strikeOut;
    byte charSet;
    byte outPrecision;
    byte clipPrecision;
    byte quality;
    byte pitchAndFamily;

    String faceName;
    byte[] faceNameBytes;

    /**
     * Always consumes 92 bytes: five 4-byte ints (20), eight single bytes (8) and a 64-byte name
     * field, whatever the name's length.
     */
    int readWideRecord(byte[] bytes, int ofs) {
        int beginOfs = ofs;

        this.height = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        this.width = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        this.escapement = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        this.orientation = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        this.weight = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readInt(bytes, ofs);
        ofs += 4;
        this.italic = bytes[ofs++];
        this.underline = bytes[ofs++];
        this.strikeOut = bytes[ofs++];
        this.charSet = bytes[ofs++];
        this.outPrecision = bytes[ofs++];
        this.clipPrecision = bytes[ofs++];
        this.quality = bytes[ofs++];
        this.pitchAndFamily = bytes[ofs++];
        // Font name (64 bytes = 32 2-byte characters)
        char[] name = new char[32];
        for (int i = 0; i < name.length; ++i) {
            name[i] = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readChar(bytes, ofs);
            ofs += 2;
        }
        int len;
        for (len = 0; len < 32; ++len) {
            if (name[len] == 0) {
                break;
            }
        }
        // A NUL within the 32 chars shortens the name, e.g. "Arial" followed by NULs becomes a
        // 5-char string. A name filling all 32 chars is kept whole.
        if (len < 32) {
            char[] tmp = new char[len];
            for (int i = 0; i < len; ++i) {
                tmp[i] = name[i];
            }
            name = tmp;
        }
        this.faceName = new String(name);

        return ofs - beginOfs;
    }

    /**
     * Reads the 16-bit variant: an 18-byte fixed part, then a name of one byte per char, up to 32
     * chars.
     */
    public int readNarrowRecord(byte[] bytes, int ofs) {
        int beginOfs = ofs;

        this.height = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
        ofs += 2;
        this.width = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
        ofs += 2;
        // A single short feeds both escapement and orientation, and ofs moves 4 to step past two
        // shorts.
        this.escapement = this.orientation = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
        ofs += 4;
        this.weight = com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader.readShort(bytes, ofs);
        ofs += 2;
        this.italic = bytes[ofs++];
        this.underline = bytes[ofs++];
        this.strikeOut = bytes[ofs++];
        this.charSet = bytes[ofs++];
        this.outPrecision = bytes[ofs++];
        this.clipPrecision = bytes[ofs++];
        this.quality = bytes[ofs++];
        this.pitchAndFamily = bytes[ofs++];

        // font name ends with \0
        char[] name = new char[32];
        int beginAt = ofs;
        for (int i = 0; i < name.length; ++i) {
            if (bytes[ofs] < 0) { // non-ASCII byte; the raw bytes are kept instead
                name = null;
                break;
            }
            // The offset moves before the NUL test, so the terminator counts in the returned
            // length; e.g. "Arial" plus a NUL consumes 6 name bytes, for a total of 24.
            name[i] = (char) bytes[ofs++];
            if (name[i] == 0) {
                break;
            }
        }
        // ASCII path: faceName gets the chars before the first NUL, and faceNameBytes is not
        // touched.
        if (name != null) {
            int len;
            for (len = 0; len < name.length; ++len) {
                if (name[len] == 0) {
                    break;
                }
            }
            if (len < name.length) {
                char[] tmp = new char[len];
                for (int i = 0; i < len; ++i) {
                    tmp[i] = name[i];
                }
                name = tmp;
            }
            this.faceName = new String(name);
        } else {
            // Non-ASCII path: faceName is not assigned. The raw bytes from the name's start up to
            // the first zero, at most 32, are copied into faceNameBytes.
            int len;
            for (len = 0; len < 32; ++len) {
                if (bytes[beginAt + len] == 0) {
                    break;
                }
            }
            this.faceNameBytes = new byte[len];
            for (int i = 0; i < faceNameBytes.length; ++i) {
                faceNameBytes[i] = bytes[beginAt + i];
            }
        }

        return ofs - beginOfs;
    }

    /**
     * Compares the thirteen numeric fields, then faceName and faceNameBytes. For each name, the
     * same reference (including both null) is equal, one null is not, strings compare by content,
     * and arrays compare by length and each byte.
     */
    @Override
    public boolean equals(Object to) {
        if (to == null || !(to instanceof FontHeader)) {
            return false;
        }

        FontHeader toFont = (FontHeader) to;
        if (this.height != toFont.height) {
            return false;
        }
        if (this.width != toFont.width) {
            return false;
        }
        if (this.escapement != toFont.escapement) {
            return false;
        }
        if (this.orientation != toFont.orientation) {
            return false;
        }
        if (this.weight != toFont.weight) {
            return false;
        }
        if (this.italic != toFont.italic) {
            return false;
        }
        if (this.underline != toFont.underline) {
            return false;
        }
        if (this.strikeOut != toFont.strikeOut) {
            return false;
        }
        if (this.charSet != toFont.charSet) {
            return false;
        }
        if (this.outPrecision != toFont.outPrecision) {
            return false;
        }
        if (this.clipPrecision != toFont.clipPrecision) {
            return false;
        }
        if (this.quality != toFont.quality) {
            return false;
        }
        if (this.pitchAndFamily != toFont.pitchAndFamily) {
            return false;
        }
        if (this.faceName != toFont.faceName) {
            if (this.faceName != null) {
                if (toFont.faceName != null) {
                    if (!this.faceName.equals(toFont.faceName)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (this.faceNameBytes != toFont.faceNameBytes) {
            if (this.faceNameBytes != null) {
                if (toFont.faceNameBytes != null) {
                    if (this.faceNameBytes.length != toFont.faceNameBytes.length) {
                        return false;
                    }
                    for (int i = 0; i < this.faceNameBytes.length; ++i) {
                        if (this.faceNameBytes[i] != toFont.faceNameBytes[i]) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Folds the same fields in the same order with small multipliers and skips null names, so
     * equal headers give equal codes; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int code = this.height;
        code = 11 * code + width;
        code = 13 * code + escapement;
        code = 17 * code + orientation;
        code = 19 * code + weight;
        code = 23 * code + italic;
        code = 29 * code + underline;
        code = 31 * code + strikeOut;
        code = 39 * code + charSet;
        code = 41 * code + outPrecision;
        code = 43 * code + clipPrecision;
        code = 53 * code + quality;
        code = 11 * code + pitchAndFamily;
        if (this.faceName != null) {
            code = 11 * code + this.faceName.hashCode();
        }
        if (this.faceNameBytes != null) {
            for (int i = 0; i < this.faceNameBytes.length; ++i) {
                code = 31 * code + this.faceNameBytes[i];
            }
        }
        return code;
    }
}
