/*
 * Base for records carrying four 16-bit rectangle edges: read and writeTo use the byte order left,
 * top, right, bottom, eight bytes in all, and subclasses hand the fields to the graphics context
 * in play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import java.io.IOException;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

abstract class RectBaseRecord extends com.belvovio.viewer.internal.core.graphics.metafiles.wmf.base.BaseRecord {
    short bottom;
    short right;
    short top;
    short left;

    protected RectBaseRecord() {
    }

    /**
     * Parameter order is bottom, right, top, left, the reverse of the byte order, so constructor
     * arguments (1, 2, 3, 4) are written as 4, 3, 2, 1.
     */
    protected RectBaseRecord(short bottom, short right, short top, short left) {
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.left = left;
    }

    @Override
    public void read(byte[] data, int offset, int length) throws com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException, IOException {
        left = ByteUtils.readShort(data, offset);
        offset += 2;
        top = ByteUtils.readShort(data, offset);
        offset += 2;
        right = ByteUtils.readShort(data, offset);
        offset += 2;
        bottom = ByteUtils.readShort(data, offset);
        offset += 2;
    }

    @Override
    public int getLength() {
        return 8;
    }

    @Override
    public int writeTo(byte[] array, int offset) {
        ByteUtils.writeShort(array, offset, left);
        offset += 2;
        ByteUtils.writeShort(array, offset, top);
        offset += 2;
        ByteUtils.writeShort(array, offset, right);
        offset += 2;
        ByteUtils.writeShort(array, offset, bottom);
        offset += 2;
        // Returns offset plus 8, the position where the next bytes go.
        return offset;
    }
}
