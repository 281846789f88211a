/*
 * Record of type 15 holding one point and one color. Its fixed 12-byte body is 8 bytes of point
 * followed by 4 bytes of color.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.imaging.drawing.emf.internal.io.BinaryIo;
import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class PointColorRecord extends com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record {
    // ----------------------- Fields ----------------------

    Point point;
    Color color;

    // ----------------------- Methods ---------------------

    @Override
    public void read(byte[] buffer, int offset, int length)
            throws com.belvovio.viewer.internal.imaging.drawing.emf.internal.errors.MetafileFormatException, IOException {
        // The point takes the first 8 bytes, so the color is read at offset + 8.
        point = BinaryIo.readPoint(buffer, offset);
        offset += 8;
        color = BinaryIo.readColor(buffer, offset);
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public int getBodySize() {
        // Fixed size: an 8-byte point plus a 4-byte color, the same bytes that read and write
        // handle.
        return 12;
    }


    @Override
    public int write(byte[] buffer, int offset) {
        BinaryIo.writePoint(buffer, offset, point);
        offset += 8;

        BinaryIo.writeColor(buffer, offset, color);
        offset += 4;

        // Returns offset + 12, the position just past this body.
        return offset;
    }
}
