/*
 * Package-private base for records whose payload is one 16-bit value, shared by subclasses that
 * pass value to the graphics context in play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import java.io.IOException;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

abstract class ShortBaseRecord extends com.belvovio.viewer.internal.core.graphics.metafiles.wmf.base.BaseRecord {
    short value;

    @Override
    public void read(byte[] data, int offset, int length) throws GraphicsException, IOException {
        value = ByteUtils.readShort(data, offset);
    }

    @Override
    public int getLength() {
        return 2;
    }

    @Override
    public int writeTo(byte[] array, int offset) {
        ByteUtils.writeShort(array, offset, value);
        // Returns the offset after the two bytes, for example 10 becomes 12, so callers can chain
        // writes.
        return offset + 2;
    }
}
