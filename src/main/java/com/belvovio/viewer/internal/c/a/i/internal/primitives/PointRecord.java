/*
 * Base for records whose data part is a single point made of two 16-bit values, read and written
 * in the same y-then-x order. Subclasses add their own type and rendering.
 */
package com.belvovio.viewer.internal.c.a.i.internal.primitives;

import com.belvovio.viewer.internal.core.graphics.metafile.internal.exceptions.FormatException2;

import java.awt.Point;
import java.io.IOException;

import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readShort;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeShort;

public abstract class PointRecord extends BaseRecord {

    protected Point point;

    protected PointRecord() {
    }

    public PointRecord(int x, int y) {
        // Coordinates are kept as ints here but truncated to 16 bits when written.
        this.point = new Point(x, y);
    }

    // the stored order is y first, then x
    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        // For example, bytes holding y = 7 at offset and x = 3 at offset + 2 give Point(3, 7).
        point = new Point(readShort(buffer, offset + 2), readShort(buffer, offset));
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        // Writing y before x mirrors readFrom, so a read followed by a write reproduces the same 4
        // bytes for values that fit in a short.
        writeShort(stream, startIndex, (short) point.y);
        startIndex += 2;

        writeShort(stream, startIndex, (short) point.x);
        startIndex += 2;
        return startIndex;
    }
}
