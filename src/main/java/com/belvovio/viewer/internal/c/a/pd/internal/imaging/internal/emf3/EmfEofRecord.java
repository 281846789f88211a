/*
 * Reads and writes the body of the EMF end-of-file record (type 14). The body holds a palette
 * count, a palette offset measured from the record start, 4-byte colors, and a closing copy of the
 * full record length. Offsets passed in point 8 bytes past the record start, and getSize counts
 * only the body.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter2;

import java.awt.Color;
import java.io.IOException;

public final class EmfEofRecord extends EmfRecord {
    Color[] palette;

    @Override
    public void read(byte[] recordData, int offset, int size)
            throws ImageException2, IOException {
        // The last 4 body bytes hold the record length; zero skips palette parsing and leaves
        // palette null.
        int recordLen = ByteConverter2.readInt(recordData, offset + size - 4);
        if (recordLen == 0)
            return;

        // The stored length must equal the body size plus the 8-byte record header, e.g. a 20-byte
        // body needs 28.
        if (recordLen - 8 != size)
            throw new IOException("Error in EMREOF record");

        int ofs = offset - 8;

        int paletteEntries = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        int paletteOffset = ByteConverter2.readInt(recordData, offset) + ofs;
        offset += 4;
        // paletteOffset is relative to record beginning
        // but offset is relative to record body beginning
        // so ofs is added
        if (paletteEntries > 0) {
            // The palette must start after the two count fields and end before the trailing
            // length; long math keeps a huge count from overflowing past the check.
            if (paletteOffset < offset || (long) paletteOffset + (long) paletteEntries * 4 > (long) offset + size - 4)
                throw new IOException("Error reading palette");

            palette = new Color[paletteEntries];
            for (int i = 0; i < paletteEntries; i++) {
                palette[i] = ByteConverter2.readColor(recordData, paletteOffset);
                paletteOffset += 4;
            }
        }
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public int getSize() {
        return 12 + (palette != null ? 4 * palette.length : 0);
    }

    @Override
    public int write(byte[] recordData, int offset) {
        int ofs = offset - 8;
        int paletteEntries = palette != null ? palette.length : 0;
        ByteConverter2.write(recordData, offset, paletteEntries);
        offset += 4;
        // Here offset is 12 bytes past the record start, so the field is 16: the 8-byte header
        // plus both fields.
        ByteConverter2.write(recordData, offset, paletteEntries > 0 ? (offset - ofs) + 4 : 0);
        offset += 4;

        // palette offset is relative to record beginning,
        // but current offset is relative to record body beginning
        // that's why ofs is subtracted
        for (int i = 0; i < paletteEntries; i++) {
            ByteConverter2.write(recordData, offset, palette[i]);
            offset += 4;
        }

        // Writes the total record length, e.g. two colors give 8 + 12 + 8 = 28.
        ByteConverter2.write(recordData, offset, (offset - ofs) + 4);
        offset += 4;

        return offset;
    }
}
