/*
 * Reads, sizes and writes a palette-entry record made of an id, a flags word and a counted list of
 * 4-byte colors; setIndices remaps the id through the inherited lookup.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.objectrecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.Color;
import java.io.IOException;

/**
 * Represents EMR_SETPALETTEENTRIES binary record.
 */
public final class ColorArrayRecord extends Record {
    int id;
    int flags;
    Color[] colors;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        id = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        flags = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        int length = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        // A negative count, or one whose colors would not fit in the rest of the buffer, throws
        // before any array is allocated, so a corrupt count cannot cause a huge allocation.
        if (length < 0 || length > (data.length - startOffset) / 4) {
            throw new IOException("Invalid palette entry count: " + length);
        }

        colors = new Color[length];
        for (int i = 0; i < length; i++) {
            colors[i] = BinaryIo.readColor(data, startOffset);
            startOffset += 4;
        }
    }

    @Override
    public int getType() {
        return 50;
    }

    @Override
    public int getBodySize() {
        // 12 bytes for id, flags and count, plus 4 per color; three colors give 24.
        return 12 + (colors != null ? colors.length : 0) * 4;
    }

    @Override
    public void setIndices(int[] indices) {
        id = lookup(indices, id);
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, id);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, flags);
        startOffset += 4;

        // write needs colors to be non-null, as read leaves it.
        BinaryIo.writeInt(data, startOffset, colors.length);
        startOffset += 4;

        for (int i = 0; i < colors.length; i++) {
            BinaryIo.writeColor(data, startOffset, colors[i]);
            startOffset += 4;
        }

        return startOffset;
    }
}
