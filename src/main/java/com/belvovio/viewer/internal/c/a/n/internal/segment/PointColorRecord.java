/*
 * Holds a point followed by a color in a fixed 12-byte layout: the point takes the first 8 bytes
 * and the color the next 4. readFrom, getSize and writeTo all follow that same split.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

final class PointColorRecord extends RecordBase {
    Color color;
    Point point;

    PointColorRecord() {
    }

    @Override
    public void readFrom(byte[] data, int i, int i2) throws CodecException, IOException {
        this.point = BinaryUtils.readPoint(data, i);
        // The color starts 8 bytes in, just after the point.
        this.color = BinaryUtils.readColor(data, i + 8);
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public int getSize() {
        return 12;
    }

    @Override
    public int writeTo(byte[] data, int i) {
        BinaryUtils.writePoint(data, i, this.point);
        int i2 = i + 8;
        BinaryUtils.writeColor(data, i2, this.color);
        return i2 + 4;
    }
}
