/*
 * Maps one-byte character codes to glyph ids through a 256-entry byte table, read after a length
 * field and a language field. getGlyph and getCodePoints both read that table, and serialize
 * writes the same layout back out.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.rendering.engine.system.io.MemoryStream2;
import java.util.ArrayList;

/**
 * One-byte character codes to indices that related to standard encoding
 */
public class ByteEncodingCmap extends CmapSubtable {

    private int language;

    private byte[] glyphIds;

    ByteEncodingCmap(int platformID, int encodingID, FontTable2 table) {

        super(platformID, encodingID, table);
    }

    @Override
    void read(BinaryReader reader) {

        // The length is read only to move the reader past it.
        reader.readUInt16(); // length
        language = reader.readUInt16();
        glyphIds = new byte[256];
        for (int i = 0; i < glyphIds.length; i++) {

            glyphIds[i] = reader.readByteChecked();
        }
        // super.read runs only after all 256 glyph bytes have been read.
        super.read(reader);
    }

    @Override
    public long getGlyph(long code) {

        // Java bytes are signed, so & 0xFF restores the unsigned id; a stored byte of -56 yields
        // glyph 200. Codes outside 0..255 give 0.
        return (code >= 0 && code <= 0xFF) ? (long)glyphIds[(int)code] & 0xFF : 0;
    }

    @Override
    void serialize(byte[][] data, long[] offset) {

        MemoryStream2 buffer = new MemoryStream2();
        try {

            BigEndianWriter writer = new BigEndianWriter(buffer, false);
            try {
                writer.writeUShort(0);
                // 0x106 equals 262, the byte size of what this method writes: three 16-bit fields
                // plus 256 glyph bytes.
                writer.writeUShort(0x106);
                writer.writeUShort(language);
                writer.writeBytes(glyphIds);
            } finally {
                if (writer != null) writer.dispose();
            }
            // Results go back through one-element arrays: offset[0] gets the buffer length and
            // data[0] gets the buffer contents.
            offset[0] = TypeHelper.castToLong(buffer.getLength(), 11);
            int bufLen = (int)(TypeHelper.castToLong(offset[0], 10));
            data[0] = new byte[bufLen];
            buffer.setPosition(0);
            buffer.read(data[0], 0, data[0].length);
        } finally {
            if (buffer != null) buffer.dispose();
        }
    }

    @Override
    public ArrayList<Long> getCodePoints() {

        ArrayList<Long> codePoints = new ArrayList<Long>();
        for (int i = 0; i < glyphIds.length; i++) {
            // Only codes whose glyph byte is nonzero are listed, so codes mapped to glyph 0 are
            // left out.
            if (PdfNumber.notEqualsNullable(new PdfNumber(TypeHelper.castToInt(glyphIds[i], 6)), PdfNumber.getZero())) {

                codePoints.add(TypeHelper.castToLong(i, 9));
            }
        }
        return codePoints;
    }
}
