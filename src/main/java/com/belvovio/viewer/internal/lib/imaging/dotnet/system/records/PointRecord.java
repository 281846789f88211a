/*
 * Record whose 4-byte payload is one point stored as two little shorts, y first and then x. read
 * and writeTo use the same layout, so a point written by writeTo is read back in the same order.
 */
package com.belvovio.viewer.internal.lib.imaging.dotnet.system.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

import java.awt.Point;
import java.io.IOException;

/**
 * Base class for render records that includes one point Y, X.
 *
 */
public abstract class PointRecord extends BaseRecord {
    
    protected Point point;
    
    protected PointRecord() {
    }
    
    public PointRecord(int x, int y) {
        point = new Point(x, y);
    }
    
    @Override
    public void read(byte[] content, int startIndex, int recordSize)
            throws GraphicsException, IOException {
        // The short at startIndex becomes y and the one at startIndex + 2 becomes x.
        point = new Point(
                ByteUtils.readShort(content, startIndex + 2),
                ByteUtils.readShort(content, startIndex));
    }
    
    @Override
    public int getLength() {
        return 4;
    }
    
    @Override
    public int writeTo(byte[] buffer, int startIndex) {
        // Coordinates are narrowed to short, so values outside the short range lose their high
        // bits; for example, (5, -3) is written as -3 then 5.
        ByteUtils.writeShort(buffer, startIndex, (short) point.y);
        startIndex += 2;
        ByteUtils.writeShort(buffer, startIndex, (short) point.x);
        startIndex += 2;
        return startIndex;
    }
}
