/*
 * Holds the fields of a logical font, either taken from a Java Font or decoded from one of two
 * binary layouts, and compares them by value. readFromBytes reads 32-bit numbers and a UTF-16 face
 * name. readExtendedFromBytes reads 16-bit numbers and a one-byte-per-character name, which it
 * keeps as raw bytes when the name holds values above 127. Each reader returns the number of bytes
 * it consumed. FontSpec turns these fields into an AWT font and decodes faceNameBytes when
 * faceName is null.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.wmf;

import com.belvovio.viewer.internal.codec.ByteReader;

import java.awt.Font;

public class FontHeader
{
    int size;
    int xOffset;
    int yOffset;
    int width;
    int weight;
    byte italic;
    byte underline;
    byte strike;
    byte charSet;
    byte outPrecision;
    byte clipPrecision;
    byte quality;
    byte pitchFamily;
    String faceName;
    byte[] faceNameBytes;
    
    public FontHeader() {
    }

    public FontHeader(final Font font) {
        // The size is stored as a negative number; FontSpec turns a negative size back into its
        // positive value, so a 12-point font comes back as size 12.
        this.size = -font.getSize();
        this.xOffset = 0;
        this.yOffset = 0;
        this.width = 0;
        // Style bit 1 is Font.BOLD and bit 2 is Font.ITALIC. A bold font gets weight 700,
        // otherwise 0, which FontSpec treats as no weight given.
        if ((font.getStyle() & 0x1) != 0x0) {
			this.weight = 700;
		} else {
			this.weight = 0;
		}
        if ((font.getStyle() & 0x2) != 0x0) {
			this.italic = 1;
		} else {
			this.italic = 0;
		}
        this.underline = 0;
        this.strike = 0;
        this.charSet = 0;
        this.outPrecision = 0;
        this.clipPrecision = 0;
        this.quality = 0;
        this.pitchFamily = 0;
        this.faceName = font.getFamily();
        // A header built from a Font always has a text face name, so no byte form is kept.
        this.faceNameBytes = null;
    }
    
    /**
     * Reads five 4-byte integers, eight single-byte flags and a 32-character UTF-16 name, 92 bytes
     * in all, which is the value returned.
     */
    int readFromBytes(final byte[] data, int offset) {
        final int start = offset;
        this.size = ByteReader.readInt(data, offset);
        offset += 4;
        this.xOffset = ByteReader.readInt(data, offset);
        offset += 4;
        this.yOffset = ByteReader.readInt(data, offset);
        offset += 4;
        this.width = ByteReader.readInt(data, offset);
        offset += 4;
        this.weight = ByteReader.readInt(data, offset);
        offset += 4;
        this.italic = data[offset++];
        this.underline = data[offset++];
        this.strike = data[offset++];
        this.charSet = data[offset++];
        this.outPrecision = data[offset++];
        this.clipPrecision = data[offset++];
        this.quality = data[offset++];
        this.pitchFamily = data[offset++];
        final char[] chars = new char[32];
        for (int i = 0; i < 32; ++i, offset += 2) {
            chars[i] = ByteReader.readChar(data, offset);
        }
        int length;
        // Finds the first NUL; a name that fills all 32 characters keeps every character and has
        // no terminator.
        for (length = 0; length < 32 && chars[length] != '\0'; ++length) {}
        char[] trimmed = chars;
        if (length < 32) {
            trimmed = new char[length];
            for (int j = 0; j < length; ++j) {
                trimmed[j] = chars[j];
            }
        }
        this.faceName = new String(trimmed);
        return offset - start;
    }
    
    /**
     * After the 16-bit fields and the flag bytes (18 bytes), reads up to 32 one-byte name
     * characters. The returned count covers only the name bytes scanned before the loop stopped;
     * e.g. "Arial" followed by a NUL consumes 6 name bytes, so 24 is returned.
     */
    public int readExtendedFromBytes(final byte[] data, int offset) {
        final int start = offset;
        this.size = ByteReader.readShort(data, offset);
        offset += 2;
        this.xOffset = ByteReader.readShort(data, offset);
        offset += 2;
        this.yOffset = this.width = ByteReader.readShort(data, offset);
        offset += 4;
        this.weight = ByteReader.readShort(data, offset);
        offset += 2;
        this.italic = data[offset++];
        this.underline = data[offset++];
        this.strike = data[offset++];
        this.charSet = data[offset++];
        this.outPrecision = data[offset++];
        this.clipPrecision = data[offset++];
        this.quality = data[offset++];
        this.pitchFamily = data[offset++];
        char[] chars = new char[32];
        final int nameStart = offset;
        // a byte outside the ASCII range means the name has to be decoded later from the raw bytes
        for (int i = 0; i < 32; ++i) {
            // A negative byte is a value above 127. The scan stops without stepping past it, and
            // the raw-byte branch below rereads the name from nameStart.
            if (data[offset] < 0) {
                chars = null;
                break;
            }
            // The offset advances before the NUL test, so a terminating NUL counts in the returned
            // length.
            chars[i] = (char)data[offset++];
            if (chars[i] == '\0') {
                break;
            }
        }
        if (chars != null) {
            int length;
            for (length = 0; length < 32 && chars[length] != '\0'; ++length) {}
            char[] trimmed = chars;
            if (length < 32) {
                trimmed = new char[length];
                for (int j = 0; j < length; ++j) {
                    trimmed[j] = chars[j];
                }
            }
            this.faceName = new String(trimmed);
        }
        else {
            int length;
            // In this branch faceName is left as it was, which is null on a newly built header.
            // The name, up to the first zero byte or 32 bytes, is copied as raw bytes for later
            // decoding.
            for (length = 0; length < 32 && data[nameStart + length] != 0; ++length) {}
            this.faceNameBytes = new byte[length];
            for (int k = 0; k < this.faceNameBytes.length; ++k) {
                this.faceNameBytes[k] = data[nameStart + k];
            }
        }
        return offset - start;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof FontHeader)) {
            return false;
        }
        final FontHeader fontHeader = (FontHeader)o;
        if (this.size != fontHeader.size || this.xOffset != fontHeader.xOffset || this.yOffset != fontHeader.yOffset || this.width != fontHeader.width || this.weight != fontHeader.weight || this.italic != fontHeader.italic || this.underline != fontHeader.underline || this.strike != fontHeader.strike || this.charSet != fontHeader.charSet || this.outPrecision != fontHeader.outPrecision || this.clipPrecision != fontHeader.clipPrecision || this.quality != fontHeader.quality || this.pitchFamily != fontHeader.pitchFamily) {
            return false;
        }
        // Face names match when both are null, when they are the same object, or when they are
        // equal strings.
        if (this.faceName != fontHeader.faceName && (this.faceName == null || fontHeader.faceName == null || !this.faceName.equals(fontHeader.faceName))) {
            return false;
        }
        // Byte names match when both are null or the same array, or when their lengths and every
        // byte agree.
        if (this.faceNameBytes != fontHeader.faceNameBytes) {
            if (this.faceNameBytes == null || fontHeader.faceNameBytes == null || this.faceNameBytes.length != fontHeader.faceNameBytes.length) {
                return false;
            }
            for (int i = 0; i < this.faceNameBytes.length; ++i) {
                if (this.faceNameBytes[i] != fontHeader.faceNameBytes[i]) {
                    return false;
                }
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Mixes in the same fields that equals compares, so equal headers hash alike; int overflow
        // simply wraps.
        int hash = (this.size * 11 + this.xOffset) * 13 + this.yOffset;
        final int partial = (((((hash * 17 + this.width) * 19 + this.weight) * 23 + this.italic) * 29 + this.underline) * 31 + this.strike) * 39 + this.charSet;
        hash = (((partial * 41 + this.outPrecision) * 43 + this.clipPrecision) * 53 + this.quality) * 11 + this.pitchFamily;
        if (this.faceName != null) {
            hash = hash * 11 + this.faceName.hashCode();
        }
        if (this.faceNameBytes != null) {
            for (int i = 0; i < this.faceNameBytes.length; ++i) {
                hash = hash * 31 + this.faceNameBytes[i];
            }
        }
        return hash;
    }
}
