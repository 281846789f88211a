/*
 * Holds the fields of a logical font record and reads them from bytes in two layouts. The full
 * layout uses 32-bit numbers and a UTF-16 name; the compact layout uses 16-bit numbers and a
 * single-byte name. A compact name containing any byte above 0x7F is kept only as raw bytes, with
 * faceName left null, and FontSpec then decodes those bytes through its render context. Equality
 * and hashing cover every field, including both forms of the name.
 */
package com.belvovio.viewer.internal.font.model;

import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Font;

public class LogFont {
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
    byte[] rawFaceName;

    public LogFont() {
    }

    /**
     * A negative height makes FontSpec use it as the size directly, so a 12-point font gives -12.
     * A weight of 0 for a non-bold font makes FontSpec add no WEIGHT attribute.
     */
    public LogFont(final Font font) {
        this.height = -font.getSize();
        this.width = 0;
        this.escapement = 0;
        this.orientation = 0;
        this.weight = (((font.getStyle() & 0x1) != 0x0) ? 700 : 0);
        this.italic = (byte) (((font.getStyle() & 0x2) != 0x0) ? 1 : 0);
        this.underline = 0;
        this.strikeOut = 0;
        this.charSet = 0;
        this.outPrecision = 0;
        this.clipPrecision = 0;
        this.quality = 0;
        this.pitchAndFamily = 0;
        this.faceName = font.getFamily();
        this.rawFaceName = null;
    }

    /**
     * Layout is five 4-byte ints, eight single bytes, then 32 UTF-16 chars: 92 bytes in all, which
     * is always the returned value.
     */
    int readFull(final byte[] array, int offset) {
        final int start = offset;
        this.height = DataReader.readInt(array, offset);
        offset += 4;
        this.width = DataReader.readInt(array, offset);
        offset += 4;
        this.escapement = DataReader.readInt(array, offset);
        offset += 4;
        this.orientation = DataReader.readInt(array, offset);
        offset += 4;
        this.weight = DataReader.readInt(array, offset);
        offset += 4;
        this.italic = array[offset++];
        this.underline = array[offset++];
        this.strikeOut = array[offset++];
        this.charSet = array[offset++];
        this.outPrecision = array[offset++];
        this.clipPrecision = array[offset++];
        this.quality = array[offset++];
        this.pitchAndFamily = array[offset++];
        final char[] chars = new char[32];
        for (int i = 0; i < 32; ++i) {
            chars[i] = DataReader.readChar(array, offset);
            offset += 2;
        }
        // Trims at the first NUL; a name that fills all 32 chars is kept whole.
        int end = 0;
        while (end < 32 && chars[end] != '\0') {
            ++end;
        }
        char[] trimmed = chars;
        if (end < 32) {
            trimmed = new char[end];
            for (int j = 0; j < end; ++j) {
                trimmed[j] = chars[j];
            }
        }
        this.faceName = new String(trimmed);
        return offset - start;
    }

    public int readCompact(final byte[] array, int i) {
        final int start = i;
        this.height = DataReader.readShort(array, i);
        i += 2;
        this.width = DataReader.readShort(array, i);
        i += 2;
        // One short feeds both escapement and orientation, and the 4-byte step skips it and the
        // orientation short; FontSpec therefore computes a rotation of zero.
        this.escapement = this.orientation = DataReader.readShort(array, i);
        i += 4;
        // Fixed part so far is 2 + 2 + 4 + 2 bytes; with the eight single bytes below it comes to
        // 18.
        this.weight = DataReader.readShort(array, i);
        i += 2;
        this.italic = array[i++];
        this.underline = array[i++];
        this.strikeOut = array[i++];
        this.charSet = array[i++];
        this.outPrecision = array[i++];
        this.clipPrecision = array[i++];
        this.quality = array[i++];
        this.pitchAndFamily = array[i++];
        char[] chars = new char[32];
        final int nameStart = i;
        // Stops at the NUL after consuming it; later slots stay '\0' from array creation, which
        // the trim loop relies on.
        for (int j = 0; j < 32; ++j) {
            // a byte above 0x7F means the name is kept as raw bytes instead
            if (array[i] < 0) {
                chars = null;
                break;
            }
            chars[j] = (char) array[i++];
            if (chars[j] == '\0') {
                break;
            }
        }
        // For an ASCII name the return value is 18 plus the bytes read through the NUL, so "Arial"
        // plus its NUL gives 24.
        if (chars != null) {
            int end = 0;
            while (end < 32 && chars[end] != '\0') {
                ++end;
            }
            char[] trimmed = chars;
            if (end < 32) {
                trimmed = new char[end];
                for (int k = 0; k < end; ++k) {
                    trimmed[k] = chars[k];
                }
            }
            this.faceName = new String(trimmed);
        } else {
            // The length is the byte run up to a NUL or 32 bytes from the name start. The cursor
            // stays at the first high byte, so the returned count stops there.
            int rawLength;
            for (rawLength = 0; rawLength < 32 && array[nameStart + rawLength] != 0; ++rawLength) {
            }
            this.rawFaceName = new byte[rawLength];
            for (int l = 0; l < this.rawFaceName.length; ++l) {
                this.rawFaceName[l] = array[nameStart + l];
            }
        }
        return i - start;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof LogFont)) {
            return false;
        }
        final LogFont logFont = (LogFont) o;
        // Compares the numeric and flag fields first, then the face name null-safely, then the raw
        // bytes element by element.
        if (this.height != logFont.height || this.width != logFont.width || this.escapement != logFont.escapement || this.orientation != logFont.orientation || this.weight != logFont.weight || this.italic != logFont.italic || this.underline != logFont.underline || this.strikeOut != logFont.strikeOut || this.charSet != logFont.charSet || this.outPrecision != logFont.outPrecision || this.clipPrecision != logFont.clipPrecision || this.quality != logFont.quality || this.pitchAndFamily != logFont.pitchAndFamily) {
            return false;
        }
        if (this.faceName != logFont.faceName && (this.faceName == null || logFont.faceName == null || !this.faceName.equals(logFont.faceName))) {
            return false;
        }
        if (this.rawFaceName != logFont.rawFaceName) {
            if (this.rawFaceName == null || logFont.rawFaceName == null || this.rawFaceName.length != logFont.rawFaceName.length) {
                return false;
            }
            for (int i = 0; i < this.rawFaceName.length; ++i) {
                if (this.rawFaceName[i] != logFont.rawFaceName[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal fonts hash alike; a null name or null raw
        // bytes add nothing to the hash.
        int seed = (((((((((((this.height * 11 + this.width) * 13 + this.escapement) * 17 + this.orientation) * 19
                + this.weight) * 23 + this.italic) * 29 + this.underline) * 31 + this.strikeOut) * 39 + this.charSet) * 41
                + this.outPrecision) * 43 + this.clipPrecision) * 53 + this.quality) * 11 + this.pitchAndFamily;
        if (this.faceName != null) {
            seed = seed * 11 + this.faceName.hashCode();
        }
        if (this.rawFaceName != null) {
            for (int i = 0; i < this.rawFaceName.length; ++i) {
                seed = seed * 31 + this.rawFaceName[i];
            }
        }
        return seed;
    }
}
