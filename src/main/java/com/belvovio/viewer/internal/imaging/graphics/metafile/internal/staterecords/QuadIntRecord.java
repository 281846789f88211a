/*
 * Abstract base for records whose body is four integers kept in the fixed order left, top, right,
 * bottom, each 4 bytes, 16 in total. read and write walk the same order, so changing one without
 * the other would shift every later field. Subclasses add the type code and any drawing step.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

/**
 * Base for records that consist of four integer values.
 */
abstract class QuadIntRecord extends Record {
    int left;
    int top;
    int right;
    int bottom;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // size is ignored; exactly 16 bytes are read.
        left = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        top = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        right = BinaryIo.readInt(data, startOffset);
        startOffset += 4;

        bottom = BinaryIo.readInt(data, startOffset);
        startOffset += 4;
    }

    @Override
    public int getBodySize() {
        return 16;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, left);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, top);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, right);
        startOffset += 4;

        BinaryIo.writeInt(data, startOffset, bottom);
        startOffset += 4;

        // Returns startOffset plus 16, matching getBodySize.
        return startOffset;
    }
}
