/*
 * Holds font attributes and converts them to and from two byte layouts. The full layout is 92
 * bytes, with 4-byte numbers and a 32-character face name in 2-byte chars; the compact layout is
 * 50 bytes, with 2-byte numbers and a 32-byte face name. read and write handle the full layout,
 * and readCompact and writeCompact handle the compact one. Each read method returns the number of
 * bytes consumed, while each write method returns the offset just past its output. equals and
 * hashCode cover every attribute plus faceName and rawFaceName.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.c.a.ps.internal.dj.ByteConverter2;
import java.awt.Font;
import java.util.Arrays;

public class FontInfo {
    /**
     * Size of the face name slot: characters in the full layout, bytes in the compact one.
     */
    protected static final int NAME_LENGTH = 32;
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
    /**
     * Set only by readCompact, when the compact name contains a byte with its high bit set;
     * writeCompact then emits these bytes in place of faceName.
     */
    byte[] rawFaceName;

    public FontInfo() {

    }

    /**
     * Field-by-field copy; rawFaceName refers to the same array as the source rather than a copy.
     */
    public FontInfo(FontInfo font) {
        height = font.height;
        width = font.width;
        escapement = font.escapement;
        orientation = font.orientation;
        weight = font.weight;
        italic = font.italic;
        underline = font.underline;
        strikeOut = font.strikeOut;
        charSet = font.charSet;
        outPrecision = font.outPrecision;
        clipPrecision = font.clipPrecision;
        quality = font.quality;
        pitchAndFamily = font.pitchAndFamily;
        faceName = font.faceName;
        rawFaceName = font.rawFaceName;
    }

    /**
     * Height is the negated point size, so a 12-point font gives -12. Weight is 700 when bold and
     * 0 otherwise, and italic is 1 or 0. All other attributes are zero, and the face name is the
     * font family.
     */
    public FontInfo(Font font) {
        height = -font.getSize();
        width = 0;
        escapement = 0;
        orientation = 0;
        weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        italic = (byte) ((font.getStyle() & Font.ITALIC) != 0 ? 1 : 0);
        underline = 0;
        strikeOut = 0;
        charSet = 0;
        outPrecision = 0;
        clipPrecision = 0;
        quality = 0;
        pitchAndFamily = 0;
        faceName = font.getFamily();
        rawFaceName = null;
    }

    /**
     * Reads five 4-byte ints, eight single flag bytes, then 32 two-byte chars, so it always
     * consumes 92 bytes whatever the name length.
     */
    int read(byte[] bytes, int offset) {
        int start = offset;
        height = ByteConverter2.readInt(bytes, offset);
        offset += 4;
        width = ByteConverter2.readInt(bytes, offset);
        offset += 4;
        escapement = ByteConverter2.readInt(bytes, offset);
        offset += 4;
        orientation = ByteConverter2.readInt(bytes, offset);
        offset += 4;
        weight = ByteConverter2.readInt(bytes, offset);
        offset += 4;
        italic = bytes[offset++];
        underline = bytes[offset++];
        strikeOut = bytes[offset++];
        charSet = bytes[offset++];
        outPrecision = bytes[offset++];
        clipPrecision = bytes[offset++];
        quality = bytes[offset++];
        pitchAndFamily = bytes[offset++];

        char[] chars = new char[NAME_LENGTH];
        for (int i = 0; i < chars.length; i++, offset += 2) {
            chars[i] = ByteConverter2.readChar(bytes, offset);
        }

        // shortening char array
        int count;
        // Finds the first NUL: "Arial" padded with zeros gives count 5 and a 5-char string, while
        // 32 non-zero chars keep the whole array.
        for (count = 0; count < chars.length && chars[count] != 0; count++) ;
        if (count < chars.length) {
            char[] charsNew = new char[count];
            for (int k = 0; k < count; k++) {
                charsNew[k] = chars[k];
            }
            chars = charsNew;
        }

        faceName = new String(chars);
        return offset - start;
    }

    /**
     * 20 bytes of ints, 8 flag bytes and 64 bytes of name.
     */
    int getSize() {
        return 92;
    }

    /**
     * Requires a non-null faceName. Names longer than 32 characters are cut to 32, and shorter
     * ones are padded with zero chars, so the slot always takes 64 bytes.
     */
    int write(byte[] bytes, int offset) {
        ByteConverter2.writeInt(bytes, offset, height);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, width);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, escapement);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, orientation);
        offset += 4;
        ByteConverter2.writeInt(bytes, offset, weight);
        offset += 4;
        bytes[offset++] = italic;
        bytes[offset++] = underline;
        bytes[offset++] = strikeOut;
        bytes[offset++] = charSet;
        bytes[offset++] = outPrecision;
        bytes[offset++] = clipPrecision;
        bytes[offset++] = quality;
        bytes[offset++] = pitchAndFamily;

        int len = (faceName.length() < NAME_LENGTH) ? faceName.length() : NAME_LENGTH;
        for (int i = 0; i < len; i++, offset += 2) {
            ByteConverter2.writeChar(bytes, offset, faceName.charAt(i));
        }
        if (len < NAME_LENGTH) {
            Arrays.fill(bytes, offset, offset + (NAME_LENGTH - len) * 2, (byte) 0);
        }
        // Moves the offset past the padding written above; when len is 32 it adds nothing.
        offset += (NAME_LENGTH - len) * 2;

        return offset;
    }

    /**
     * Reads height, width, escapement and weight as 2-byte values, eight flag bytes, then a
     * 32-byte name slot.
     */
    public int readCompact(byte[] bytes, int offset) {
        int start = offset;
        height = ByteConverter2.readShort(bytes, offset);
        offset += 2;
        width = ByteConverter2.readShort(bytes, offset);
        offset += 2;
        // One 2-byte value feeds both escapement and orientation, and the offset advances four
        // bytes, so the following two-byte value is skipped.
        orientation = escapement = ByteConverter2.readShort(bytes, offset);
        offset += 4;
        weight = ByteConverter2.readShort(bytes, offset);
        offset += 2;
        italic = bytes[offset++];
        underline = bytes[offset++];
        strikeOut = bytes[offset++];
        charSet = bytes[offset++];
        outPrecision = bytes[offset++];
        clipPrecision = bytes[offset++];
        quality = bytes[offset++];
        pitchAndFamily = bytes[offset++];

        char[] chars = new char[NAME_LENGTH];
        int valOffset = offset;
        // Takes one byte per char until a zero byte. If a byte with its high bit set comes first,
        // chars is dropped and the name is taken as raw bytes instead.
        for (int i = 0; i < chars.length; i++) {
            if (bytes[offset] < 0) {
                chars = null;
                break;
            } else {
                chars[i] = (char)bytes[offset++];
                if (chars[i] == 0)
                    break;
            }
        }

        if (chars != null) {
            // shortening char array
            int count;
            for (count = 0; count < chars.length && chars[count] != 0; count++);
            if (count < chars.length) {
                char[] charsNew = new char[count];
                for (int k = 0; k < count; k++) {
                    charsNew[k] = chars[k];
                }
                chars = charsNew;
            }
            faceName = new String(chars);
        } else {
            // Copies slot bytes up to the first zero, or all 32 bytes, into rawFaceName. faceName
            // keeps its previous value here, just as the text path above leaves rawFaceName
            // untouched.
            int count;
            for (count = 0; count < NAME_LENGTH && bytes[valOffset + count] != 0; count++);
            rawFaceName = new byte[count];
            for (int k = 0; k < rawFaceName.length; k++) {
                rawFaceName[k] = bytes[valOffset + k];
            }
        }

        // The name part always counts as 32 bytes, so the result is 18 + 32 = 50, matching
        // getCompactSize even when the name ended early.
        return valOffset + NAME_LENGTH - start;
    }

    public int getCompactSize() {
        // Five 2-byte values, eight flag bytes and a 32-byte name slot.
        return 50;
    }

    public int writeCompact(byte[] bytes, int offset) {
        ByteConverter2.writeShort(bytes, offset, (short)height);
        offset += 2;
        ByteConverter2.writeShort(bytes, offset, (short)width);
        offset += 2;
        ByteConverter2.writeShort(bytes, offset, (short)escapement);
        offset += 2;
        ByteConverter2.writeShort(bytes, offset, (short)orientation);
        offset += 2;
        ByteConverter2.writeShort(bytes, offset, (short)weight);
        offset += 2;
        bytes[offset++] = italic;
        bytes[offset++] = underline;
        bytes[offset++] = strikeOut;
        bytes[offset++] = charSet;
        bytes[offset++] = outPrecision;
        bytes[offset++] = clipPrecision;
        bytes[offset++] = quality;
        bytes[offset++] = pitchAndFamily;

        // rawFaceName is copied as is. Otherwise faceName must be non-null, and the low byte of
        // each of up to 32 chars is written, plus one zero byte when the name is shorter;
        // remaining slot bytes keep whatever the buffer held.
        int start = offset;
        if (rawFaceName != null) {
            System.arraycopy(rawFaceName, 0, bytes, offset, rawFaceName.length);
        } else {
            int k = 0, len = faceName.length() < NAME_LENGTH ? faceName.length() : NAME_LENGTH;
            while(k < len) {
                bytes[offset +k] = (byte)faceName.charAt(k);
                k++;
            }
            if (k < NAME_LENGTH)
                bytes[offset +k] = 0;
        }

        // Returns the end of the name slot regardless of how many name bytes were written.
        return offset + NAME_LENGTH;
    }

    /**
     * Compares numeric fields and flags first, then faceName with null-aware equals, then
     * rawFaceName element by element.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FontInfo)) {
            return false;
        }
        FontInfo ft = (FontInfo) obj;
        if (!((height == ft.height) && (width == ft.width) && (escapement == ft.escapement)
                && (orientation == ft.orientation) && (weight == ft.weight) && (italic == ft.italic)
                && (underline == ft.underline) && (strikeOut == ft.strikeOut) && (charSet == ft.charSet)
                && (outPrecision == ft.outPrecision) && (clipPrecision == ft.clipPrecision)
                && (quality == ft.quality) && (pitchAndFamily == ft.pitchAndFamily))) {
            return false;
        } else {
            if (faceName != ft.faceName && (faceName == null || ft.faceName == null ||
                    !faceName.equals(ft.faceName))) {
                return false;
            } else if (rawFaceName != ft.rawFaceName) {
                if (rawFaceName == null || ft.rawFaceName == null ||
                        rawFaceName.length != ft.rawFaceName.length) {
                    return false;
                } else {
                    for (int i = 0; i < rawFaceName.length; i++) {
                        if (rawFaceName[i] != ft.rawFaceName[i])
                            return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal instances produce equal hashes;
        // overflow simply wraps.
        int fingerprint = height;
        fingerprint = fingerprint * 11 + width;
        fingerprint = fingerprint * 13 + escapement;
        fingerprint = fingerprint * 17 + orientation;
        fingerprint = fingerprint * 19 + weight;
        fingerprint = fingerprint * 23 + italic;
        fingerprint = fingerprint * 29 + underline;
        fingerprint = fingerprint * 31 + strikeOut;
        fingerprint = fingerprint * 39 + charSet;
        fingerprint = fingerprint * 41 + outPrecision;
        fingerprint = fingerprint * 43 + clipPrecision;
        fingerprint = fingerprint * 53 + quality;
        fingerprint = fingerprint * 11 + pitchAndFamily;

        if (faceName != null) {
            fingerprint = fingerprint * 11 + faceName.hashCode();
        }
        if (rawFaceName != null) {
            for (int i = 0; i < rawFaceName.length; i++) {
                fingerprint = fingerprint * 31 + rawFaceName[i];
            }
        }

        return fingerprint;
    }
}
