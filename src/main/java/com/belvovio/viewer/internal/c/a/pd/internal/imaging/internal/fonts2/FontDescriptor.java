/*
 * Holds the fields of a logical font and moves them to and from byte arrays in two layouts: a wide
 * one of 92 bytes, with 32-bit numbers and a 32-character two-byte name, and a legacy one of 50
 * bytes, with 16-bit numbers and a 32-byte name. A descriptor can be built empty and then filled
 * by a read method, copied from another descriptor, or derived from an AWT Font. In the legacy
 * layout, a name holding a byte with the high bit set is kept as rawFaceName instead of faceName.
 * equals and hashCode cover both name forms.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter2;
import java.awt.Font;
import java.util.Arrays;

/**
 * Description of a font.
 */
public class FontDescriptor {

    /**
     * Length of the face-name slot in characters: 64 bytes in the wide layout and 32 bytes in the
     * legacy one.
     */
    protected final static int NAME_LENGTH = 32;

    /*package*/ int height;
    /*package*/ int width;
    /*package*/ int escapement;
    /*package*/ int orientation;
    /*package*/ int weight;
    /*package*/ byte italic;
    /*package*/ byte underline;
    /*package*/ byte strikeOut;
    /*package*/ byte charSet;
    /*package*/ byte outPrecision;
    /*package*/ byte clipPrecision;
    /*package*/ byte quality;
    /*package*/ byte pitchAndFamily;
    /*package*/ String faceName;
    /*package*/ byte[] rawFaceName;

    public FontDescriptor() {
    }

    /**
     * Copies each field; rawFaceName is copied as a reference, so both descriptors share the same
     * byte array.
     */
    public FontDescriptor(FontDescriptor baseFont) {
        height = baseFont.height;
        width = baseFont.width;
        escapement = baseFont.escapement;
        orientation = baseFont.orientation;
        weight = baseFont.weight;
        italic = baseFont.italic;
        underline = baseFont.underline;
        strikeOut = baseFont.strikeOut;
        charSet = baseFont.charSet;
        outPrecision = baseFont.outPrecision;
        clipPrecision = baseFont.clipPrecision;
        quality = baseFont.quality;
        pitchAndFamily = baseFont.pitchAndFamily;
        faceName = baseFont.faceName;
        rawFaceName = baseFont.rawFaceName;
    }

    /**
     * Maps an AWT font onto the descriptor: the point size becomes a negative height, bold gives
     * weight 700 and italic gives 1. So a 12-point bold font yields height -12, weight 700 and
     * italic 0; all other numeric fields are zero.
     */
    public FontDescriptor(Font font) {
        height = font.getSize();
        height = -height;
        width = 0;
        escapement = 0;
        orientation = 0;
        weight = (font.getStyle() & Font.BOLD) != 0 ? 700 : 0;
        italic = (font.getStyle() & Font.ITALIC) != 0 ? (byte) 1 : (byte) 0;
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

    /*package*/ int read(byte[] src, int offset) {
        // Reads five 32-bit values, eight single bytes and 32 two-byte characters, 92 bytes in
        // all, and returns that count rather than an end offset.
        int startOffset = offset;
        height = ByteConverter2.readInt(src, offset);
        offset += 4;
        width = ByteConverter2.readInt(src, offset);
        offset += 4;
        escapement = ByteConverter2.readInt(src, offset);
        offset += 4;
        orientation = ByteConverter2.readInt(src, offset);
        offset += 4;
        weight = ByteConverter2.readInt(src, offset);
        offset += 4;
        italic = src[offset++];
        underline = src[offset++];
        strikeOut = src[offset++];
        charSet = src[offset++];
        outPrecision = src[offset++];
        clipPrecision = src[offset++];
        quality = src[offset++];
        pitchAndFamily = src[offset++];

        char[] buffer = new char[NAME_LENGTH];
        for (int i = 0; i < NAME_LENGTH; i++, offset += 2) {
            buffer[i] = ByteConverter2.readChar(src, offset);
        }
        // The face name stops at the first zero character; when none of the 32 characters is zero,
        // all 32 are kept.
        int i = 0;
        for (; i < NAME_LENGTH; i++) {
            if (buffer[i] == 0) {
                break;
            }
        }
        if (i < NAME_LENGTH) {
            char[] buffer2 = new char[i];
            for (int j = 0; j < i; j++) {
                buffer2[j] = buffer[j];
            }
            buffer = buffer2;
        }
        // Only faceName is set here; rawFaceName keeps whatever it held before.
        faceName = new String(buffer);
        return offset - startOffset;
    }

    /*package*/ int sizeInBytes() {
        // 20 bytes of numbers, 8 single-byte fields and 64 bytes of name give 92, the length that
        // both read and write move through.
        return 4 * 5 + 8 * 1 + NAME_LENGTH * 2;
    }

    /*package*/ int write(byte[] dest, int offset) {
        // Returns the offset just past the written record, that is offset + 92.
        ByteConverter2.writeInt(dest, offset, height);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, width);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, escapement);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, orientation);
        offset += 4;
        ByteConverter2.writeInt(dest, offset, weight);
        offset += 4;
        dest[offset++] = italic;
        dest[offset++] = underline;
        dest[offset++] = strikeOut;
        dest[offset++] = charSet;
        dest[offset++] = outPrecision;
        dest[offset++] = clipPrecision;
        dest[offset++] = quality;
        dest[offset++] = pitchAndFamily;

        int i = 0;
        // faceName must be non-null here. Names longer than 32 characters are cut and shorter ones
        // are padded with zero characters, so the name slot is always 64 bytes; rawFaceName is not
        // written in this layout.
        int min = faceName.length() < NAME_LENGTH ? faceName.length() : NAME_LENGTH;
        for (; i < min; i++, offset += 2) {
            ByteConverter2.writeChar(dest, offset, faceName.charAt(i));
        }
        if (i < NAME_LENGTH) {
            Arrays.fill(dest, offset, offset + (NAME_LENGTH - i) * 2, (byte) 0);
        }
        // Skips the padding just filled; when the name was cut, i equals NAME_LENGTH and this adds
        // nothing.
        offset += (NAME_LENGTH - i) * 2;

        return offset;
    }

    /**
     * Returns the size (in bytes) of this descriptor when read or written in the legacy format.
     */
    public int legacySize() {
        // 10 bytes of 16-bit numbers, 8 single-byte fields and a 32-byte name give 50.
        return 2 * 5 + 8 * 1 + NAME_LENGTH;
    }

    /**
     * Reads the descriptor in the legacy format: 16-bit fields and a single-byte face name.
     */
    public int readLegacy(byte[] src, int offset) {
        int startOffset = offset;
        height = ByteConverter2.readShort(src, offset);
        offset += 2;
        width = ByteConverter2.readShort(src, offset);
        offset += 2;
        // One 16-bit value fills both escapement and orientation, and the step of 4 skips the
        // following 16-bit slot, so the numeric part still spans 10 bytes.
        orientation = escapement = ByteConverter2.readShort(src, offset);
        offset += 4;
        weight = ByteConverter2.readShort(src, offset);
        offset += 2;
        italic = src[offset++];
        underline = src[offset++];
        strikeOut = src[offset++];
        charSet = src[offset++];
        outPrecision = src[offset++];
        clipPrecision = src[offset++];
        quality = src[offset++];
        pitchAndFamily = src[offset++];

        char[] buffer = new char[NAME_LENGTH];
        int i = 0, offsetBackup = offset;
        // Copies bytes up to a zero terminator; bytes after the terminator are never examined, so
        // only the name itself decides which form is kept.
        for (; i < NAME_LENGTH; i++) {
            // A non-ASCII name is kept as raw bytes instead.
            if (src[offset] < 0) {
                // A null buffer selects the raw path below; offsetBackup still points to the start
                // of the name.
                buffer = null;
                break;
            }
            buffer[i] = (char) src[offset++];
            if (buffer[i] == 0) {
                break;
            }
        }

        if (buffer != null) {
            // Characters after the terminator are still zero from allocation, so this finds the
            // name length; for example, bytes 'A','r','i','a','l',0 give "Arial".
            for (i = 0; i < NAME_LENGTH; i++) {
                if (buffer[i] == 0) {
                    break;
                }
            }
            if (i < NAME_LENGTH) {
                char[] buffer2 = new char[i];
                for (int j = 0; j < i; j++) {
                    buffer2[j] = buffer[j];
                }
                buffer = buffer2;
            }
            faceName = new String(buffer);
        } else {
            // The raw form keeps up to 32 bytes, stopping at the first zero; faceName is left
            // unchanged on this path.
            for (i = 0; i < NAME_LENGTH; i++) {
                if (src[offsetBackup + i] == 0) {
                    break;
                }
            }
            rawFaceName = new byte[i];
            for (int k = 0; k < rawFaceName.length; k++) {
                rawFaceName[k] = src[offsetBackup + k];
            }
        }
        // Always reports 50 bytes consumed, whatever the name length or form.
        return offsetBackup + NAME_LENGTH - startOffset;
    }

    /**
     * Writes the descriptor in the legacy format: 16-bit fields and a single-byte face name.
     */
    public int writeLegacy(byte[] dest, int offset) {
        // Numeric fields are narrowed to 16 bits, so values outside the short range lose their
        // high bits; escapement and orientation go to separate slots here.
        ByteConverter2.writeShort(dest, offset, (short) height);
        offset += 2;
        ByteConverter2.writeShort(dest, offset, (short) width);
        offset += 2;
        ByteConverter2.writeShort(dest, offset, (short) escapement);
        offset += 2;
        ByteConverter2.writeShort(dest, offset, (short) orientation);
        offset += 2;
        ByteConverter2.writeShort(dest, offset, (short) weight);
        offset += 2;
        dest[offset++] = italic;
        dest[offset++] = underline;
        dest[offset++] = strikeOut;
        dest[offset++] = charSet;
        dest[offset++] = outPrecision;
        dest[offset++] = clipPrecision;
        dest[offset++] = quality;
        dest[offset++] = pitchAndFamily;

        int offsetBackup = offset;
        // A raw name is copied back byte for byte. Otherwise the low byte of each of up to 32
        // characters is written, followed by one zero byte when the name is shorter than 32.
        if (rawFaceName != null) {
            System.arraycopy(rawFaceName, 0, dest, offset, rawFaceName.length);
        } else {
            int i = 0, min = faceName.length() < NAME_LENGTH ? faceName.length() : NAME_LENGTH;
            for (; i < min; i++) {
                dest[offset + i] = (byte) faceName.charAt(i);
            }
            if (i < NAME_LENGTH) {
                dest[offset + i] = 0;
            }
        }

        // Returns the offset past the record, offset + 50.
        return offsetBackup + NAME_LENGTH;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FontDescriptor)) {
            return false;
        }
        FontDescriptor tobj = (FontDescriptor) obj;
        // Every numeric and single-byte field must match before the names are compared.
        if (height != tobj.height || width != tobj.width || escapement != tobj.escapement || orientation != tobj.orientation || weight != tobj.weight || italic != tobj.italic || underline != tobj.underline || strikeOut != tobj.strikeOut || charSet != tobj.charSet || outPrecision != tobj.outPrecision || clipPrecision != tobj.clipPrecision || quality != tobj.quality || pitchAndFamily != tobj.pitchAndFamily) {
            return false;
        }

        // Face names are equal when both are null or when String.equals holds.
        if ((faceName != tobj.faceName) && (faceName == null || tobj.faceName == null || !faceName.equals(tobj.faceName))) {
            return false;
        }
        // Raw names compare by content, with null matching only null.
        if (rawFaceName != tobj.rawFaceName) {
            if (rawFaceName == null || tobj.rawFaceName == null) {
                return false;
            }
            if (rawFaceName.length != tobj.rawFaceName.length) {
                return false;
            }
            for (int i = 0; i < rawFaceName.length; i++) {
                if (rawFaceName[i] != tobj.rawFaceName[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, each step multiplying by a constant and
        // adding the next field; int overflow simply wraps. Raw-name bytes are folded in one by
        // one, so arrays with equal content give equal hashes.
        int result = height;
        result = result * 11 + width;
        result = result * 13 + escapement;
        result = result * 17 + orientation;
        result = result * 19 + weight;
        result = result * 23 + italic;
        result = result * 29 + underline;
        result = result * 31 + strikeOut;
        result = result * 39 + charSet;
        result = result * 41 + outPrecision;
        result = result * 43 + clipPrecision;
        result = result * 53 + quality;
        result = result * 11 + pitchAndFamily;
        if (faceName != null) {
            result = result * 11 + faceName.hashCode();
        }
        if (rawFaceName != null) {
            for (int i = 0; i < rawFaceName.length; i++) {
                result = result * 31 + rawFaceName[i];
            }
        }
        return result;
    }
}
