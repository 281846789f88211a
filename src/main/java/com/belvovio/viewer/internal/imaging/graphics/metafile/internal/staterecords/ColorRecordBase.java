/*
 * Abstract base for records whose body is a single color stored in 4 bytes. read and write convert
 * it through BinaryIo, and each subclass supplies its own type code and any drawing step.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.Color;
import java.io.IOException;

/**
 * Base for records that contain color value.
 */
abstract class ColorRecordBase extends Record {
    Color color;
    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // Only the first 4 bytes are used; size is ignored.
        color = BinaryIo.readColor(data, startOffset);
    }

    @Override
    public int getBodySize() {
        return 4;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeColor(data, startOffset, color);
        startOffset += 4;

        // Returns startOffset plus 4.
        return startOffset;
    }
}
