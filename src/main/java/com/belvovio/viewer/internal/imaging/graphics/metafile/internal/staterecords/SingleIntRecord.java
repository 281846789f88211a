/*
 * Stores one integer taken from the first 4 bytes of the body and writes it back unchanged, with a
 * fixed body size of 4 and no drawing step in this class.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

/**
 * Represents EMR_SETMAPPERFLAGS binary record.
 */
public final class SingleIntRecord extends Record {
    int value;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // size is ignored; exactly 4 bytes are read.
        value = BinaryIo.readInt(data, startOffset);
    }

    @Override
    public int getType() {
        return 16;
    }

    @Override
    public int getBodySize() {
        return 4;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, value);
        startOffset += 4;

        // Returns the position just after the value.
        return startOffset;
    }
}
