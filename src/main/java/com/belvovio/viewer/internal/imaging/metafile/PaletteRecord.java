/*
 * Reads a palette record's entry count and color offset, then decodes that many four-byte colors
 * into palette.
 */
package com.belvovio.viewer.internal.imaging.metafile;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.lib.core.drawing.format.FormatException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Color;
import java.io.IOException;

/**
 * Metafile palette records.
 */
public final class PaletteRecord extends RecordParser {
    Color[] palette;

    @Override
    public void readData(byte[] data, int start, int size) throws FormatException, IOException {
        // When the record's last four bytes read as zero, nothing is parsed and palette stays
        // null.
        if (ByteReader.readInt(data, start + size - 4) == 0)
            return;
        int entriesNumber = ByteReader.readInt(data, start);
        int offset = start + 4;
        int bmiOffset = ByteReader.readInt(data, offset);
        offset += 4;

        // A zero or negative count also leaves palette null.
        if (entriesNumber > 0) {
            // Long arithmetic keeps a large count from overflowing; the count shifted left by two
            // is the byte length, e.g. 16 entries need 64 bytes.
            if ((bmiOffset < offset) || ((long) bmiOffset + ((long) entriesNumber << 2) > (long) offset + size - 4))
                throw new IOException("Error reading palette");

            palette = new Color[entriesNumber];
            for (int i = 0; i < entriesNumber; i++, bmiOffset += 4)
                palette[i] = com.belvovio.viewer.internal.codec.ByteReader.readColor(data, bmiOffset);
        }
    }

    /**
     * Gets the record type.
     */
    public int getType() {
        return 14;
    }
}
