/*
 * Reads a point, a color and an int mode from a record body, in that order. The class adds no
 * drawing of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class ColorPointRecord extends Record {

    Color color;
    Point origin;
    int mode;

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        this.origin = BinaryUtils.readPoint(data, pos);
        // Each coordinate takes four bytes, so the color starts eight bytes into the body and the
        // mode twelve.
        pos += 4 * 2; // sizeof(int32) + sizeof(int32);

        this.color = BinaryUtils.readColor(data, pos);
        pos += 4;

        this.mode = BinaryUtils.readInt(data, pos);
    }

    @Override
    public int getRecordCount() {
        return 53;
    }
}
