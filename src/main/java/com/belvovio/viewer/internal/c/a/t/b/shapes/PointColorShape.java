/*
 * Reads a body of one point followed by a color into location and color; this class defines no
 * rendering override of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class PointColorShape extends Record {

    Point location;
    Color color;

    @Override
    public void readBody(byte[] data, int dataOffset, int recordSize) throws ImageException2, IOException {
        int offset = dataOffset;

        location = BinaryUtils.readPoint(data, offset);
        // The point takes 8 bytes, so the color is read immediately after it.
        offset += 8;

        color = BinaryUtils.readColor(data, offset);
    }

    @Override
    public int getRecordCount() {
        return 15;
    }

}
