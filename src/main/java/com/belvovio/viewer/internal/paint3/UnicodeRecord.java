package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.io.UnsupportedEncodingException;

/**
 * UnicodeRecord class is record for drawing Unicode string.
 */
public final class UnicodeRecord extends DrawingRecord {

    /**
     * Reads string data from source byte array.
     *
     * @param buffer byte source.
     * @param offset offset in the source.
     * @param shift  base offset that text and glyph offsets are relative to.
     * @return number of bytes uses for reading.
     * @throws ImageException2 If fails to read.
     */
    public int read(byte[] buffer, int offset, int shift, boolean isUnicodeCharacter) throws ImageException2 {
        int start = offset;

        location = BinaryUtils.readPoint(buffer, offset);
        offset += 8;

        int length = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        int data = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        this.flags = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        this.bounds = BinaryUtils.readRect(buffer, offset);
        offset += 16;

        int srcOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        int glyphOffset;
        int o = shift + data;
        if (isUnicodeCharacter) {      //Unicode char
            try {
                this.data = copyBytes(buffer, o, 2 * length);
                this.text = new String(buffer, o, 2 * length, "UTF-16LE");
                o += 2 * length;
            } catch (UnsupportedEncodingException e) {
                char[] ca = new char[length];
                for (int i = 0; i < length; i++, o += 2) {
                    ca[i] = BinaryUtils.readChar(buffer, o);
                }
                this.text = new String(ca);
            }
        } else {
            this.data = copyBytes(buffer, o, length);
            o += length;
        }

        if (srcOffset > 0) {
            glyphOffset = shift + srcOffset;
            if ((flags & 0x2000) != 0) {
                glyphOffsets = new int[2 * length];
            } else {
                glyphOffsets = new int[length];
            }
            for (int i = 0; i < glyphOffsets.length; i++, glyphOffset += 4) {
                glyphOffsets[i] = BinaryUtils.readInt(buffer, glyphOffset);
            }
            offset = glyphOffset;
        } else {
            offset = o;
        }

        return offset - start;
    }

}
