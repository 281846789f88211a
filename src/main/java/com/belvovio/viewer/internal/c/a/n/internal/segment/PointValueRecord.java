/*
 * Base for records that carry a single point in 8 bytes. readFrom loads it, and writeTo stores it
 * and returns the offset just past it, matching getSize.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import java.awt.Point;
import java.io.IOException;

abstract class PointValueRecord extends RecordBase {
    Point point;

    PointValueRecord() {
    }

    @Override
    public void readFrom(byte[] data, int i, int i2) throws CodecException, IOException {
        this.point = BinaryUtils.readPoint(data, i);
    }

    @Override
    public int getSize() {
        return 8;
    }

    @Override
    public int writeTo(byte[] data, int i) {
        BinaryUtils.writePoint(data, i, this.point);
        return i + 8;
    }
}
