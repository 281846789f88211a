/*
 * Parses a palette-style record: a version, a start index and a count, then that many 4-byte
 * colors read into an array; type 50, no rendering step added.
 */
package com.belvovio.viewer.internal.c.a.e.a.attributes;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.awt.Color;
import java.io.IOException;

public final class PaletteRecord extends Record {

    int version;
    int startIndex;
    Color[] colors;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException {
        version = DataReader.readInt(data, offset);
        offset += 4;
        startIndex = DataReader.readInt(data, offset);
        offset += 4;
        int entryCount = DataReader.readInt(data, offset);
        offset += 4;
        // Rejects a negative count or one needing more bytes than remain in the whole array; e.g.
        // data.length 60 with offset 40 allows at most 5 entries.
        if (entryCount < 0 || entryCount > (data.length - offset) / 4) {
            throw new IOException("Invalid palette entry count: " + entryCount);
        }
        colors = new Color[entryCount];
        for (int i = 0; i < entryCount; ++i, offset += 4) {
            colors[i] = DataReader.readColor(data, offset);
        }
    }

    @Override
    public int getRecordType() {
        return 50;
    }
}
