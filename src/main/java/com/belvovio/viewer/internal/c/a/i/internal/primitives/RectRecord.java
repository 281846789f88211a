/*
 * Base for records whose data part is a rectangle stored as four 16-bit values. readFrom builds a
 * java.awt.Rectangle from them, and writeTo hands the rectangle to BinaryUtils.writeRectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.primitives;

import com.belvovio.viewer.internal.core.graphics.metafile.internal.exceptions.FormatException2;

import java.awt.Rectangle;
import java.io.IOException;

import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readShort;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeRectangle;

public abstract class RectRecord extends BaseRecord {

    protected Rectangle bounds;

    protected RectRecord() {
    }

    public RectRecord(Rectangle bounds) {
        this.bounds = bounds;
    }

    // coordinates are stored in reverse order; the vertical extent is normalized
    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        short x2 = readShort(buffer, offset + 6);
        short y2 = readShort(buffer, offset + 4);
        short x1 = readShort(buffer, offset + 2);
        short y1 = readShort(buffer, offset);
        // Only the vertical extent is made non-negative; the width x1 - x2 keeps its sign.
        // Example: y1 = 10, x1 = 50, y2 = 30, x2 = 20 gives Rectangle(20, 10, 30, 20); with y1 =
        // 30 and y2 = 10 the y becomes 10 and the height is still 20.
        bounds = new Rectangle(x2, y2 < y1 ? y2 : y1, x1 - x2, y2 < y1 ? y1 - y2 : y2 - y1);
    }

    @Override
    public int getDataSize() {
        return 8;
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        // The rectangle occupies the 8 bytes counted by getDataSize.
        writeRectangle(stream, startIndex, bounds);
        startIndex += 8;
        return startIndex;
    }
}
