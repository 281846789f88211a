/*
 * Stores two integers that are read and written in the fixed order first, then second, making an
 * 8-byte body; this class defines no remapping or drawing step.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.objectrecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

/**
 * Represents EMR_RESIZEPALETTE binary record, consisting of two integer values.
 */
public final class PairRecord extends Record {
    int first;
    int second;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        first = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        // size is ignored; the second value always starts 4 bytes after the first.
        second = BinaryIo.readInt(data, startOffset);
    }

    @Override
    public int getType() {
        return 51;
    }

    @Override
    public int getBodySize() {
        return 8;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, first);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, second);
        startOffset += 4;

        // The returned position is startOffset plus 8, matching getBodySize.
        return startOffset;
    }
}
