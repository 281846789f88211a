/*
 * Reads and writes the end-of-file record with its optional palette of 4-byte colour entries.
 * readData takes the record's total size from its last four bytes and returns with no palette when
 * that is zero. Otherwise it checks that size before reading the entry count, the entry offset and
 * the entries. writeTo always writes the count, the offset, the entries and a trailing total size,
 * matching getDataSize.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.emf;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Color;
import java.io.IOException;

public final class PaletteEofRecord extends Record {
    
    // variables
    Color[] palette = null;

    public PaletteEofRecord() {
    }

    @Override
    public void readData(byte[] data, int start, int size) throws GraphicsException, IOException {
        int pos = start;

        int paletteSize = ByteUtils.readInt(data, pos + size - 4);
        if (paletteSize == 0) {
            return; // nothing more is read when the trailing size is zero
        }

        // The trailing value includes the 8-byte header, so it must exceed size by exactly 8; e.g.
        // two entries give size 20 and a trailing 28.
        if (paletteSize - 8 != size) {
            throw new IOException("Error in EMREOF record");
        }

        int dataStart = start - 8;
        int palEntries = ByteUtils.readInt(data, pos);
        pos += 4;
        // The stored offset counts from the record start, header included.
        int offPalEntries = dataStart + ByteUtils.readInt(data, pos);
        pos += 4;

        if (palEntries > 0) {
            // The lower bound rejects an offset pointing back into the count and offset fields.
            if (offPalEntries < pos || offPalEntries + palEntries * 4 > pos + size - 4) {
                throw new IOException("Error reading palette");
            }

            palette = new Color[palEntries];
            for (int i = 0; i < palEntries; i++, offPalEntries += 4) {
                palette[i] = ByteUtils.readColor(data, offPalEntries);
            }
        }
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public int getDataSize() {
        return (3 + (palette != null ? palette.length : 0)) * 4;
    }

    @Override
    public int writeTo(byte[] data, int start) {
        int dataStart = start - 8;
        int pos = start;
        int size = palette != null ? palette.length : 0;

        ByteUtils.writeInt(data, pos, size);
        pos += 4;
        // At this point pos is start + 4, so the offset is 16: the header, count and offset
        // precede the entries.
        ByteUtils.writeInt(data, pos, size > 0 ? pos - dataStart + 4 : 0); // If there are no palette entries, this value MUST be zero.
        pos += 4;

        for (int i = 0; i < size; i++) {
            ByteUtils.writeColor(data, pos, palette[i]);
            pos += 4;
        }

        ByteUtils.writeInt(data, pos, pos - dataStart + 4); // total record size
        pos += 4;

        return pos;
    }
}
