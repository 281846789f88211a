/*
 * Package-private base that reads four consecutive ints as left, top, right and bottom for
 * rectangle records. It leaves rendering to Record.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import java.io.IOException;

/**
 * The base class for Rectangle records.
 */
abstract class RectRecord extends Record {
    int left;
    int top;
    int right;
    int bottom;

    /**
     * Each edge takes four bytes: from a start offset of 0, left, top, right and bottom come from
     * 0, 4, 8 and 12, using 16 bytes whatever dataSize says.
     */
    @Override
    public void readBody(byte[] recordBytes, int offset, int dataSize) throws ImageException, IOException {
        // Rect Left
        this.left = BinaryUtils.readInt(recordBytes, offset);
        offset += 4;

        // Rect Top
        this.top = BinaryUtils.readInt(recordBytes, offset);
        offset += 4;

        // Rect Right
        this.right = BinaryUtils.readInt(recordBytes, offset);
        offset += 4;

        // Rect Bottom
        this.bottom = BinaryUtils.readInt(recordBytes, offset);
        offset += 4;
    }
}
