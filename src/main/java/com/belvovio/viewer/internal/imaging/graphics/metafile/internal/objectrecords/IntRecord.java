/*
 * Holds a single integer: read takes it from the first 4 bytes of the body and write puts it back
 * unchanged, giving a fixed 4-byte body.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.objectrecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

/**
 * Represents EMR_SELECTPALETTE binary record, consisting of a single integer value.
 */
public final class IntRecord extends Record {
    int value;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // The size argument is not consulted; exactly 4 bytes are read.
        value = BinaryIo.readInt(data, startOffset);
    }

    @Override
    public int getType() {
        return 48;
    }

    @Override
    public int getBodySize() {
        return 4;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, value);
        startOffset += 4;

        // Returns the offset just after the value, so records can be written back to back.
        return startOffset;
    }
}
