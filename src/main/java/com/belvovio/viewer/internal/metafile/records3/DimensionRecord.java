/*
 * Base for records carrying a width and height as two 16-bit values, with size null until read
 * runs; subclasses pass the parsed size on in play.
 */
package com.belvovio.viewer.internal.metafile.records3;

import java.awt.Dimension;
import java.io.IOException;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public abstract class DimensionRecord extends com.belvovio.viewer.internal.core.graphics.metafiles.wmf.base.BaseRecord {
    protected Dimension size;

    @Override
    public void read(byte[] data, int offset, int length) throws GraphicsException, IOException {
        // Height comes first in the bytes and width second: if the short at offset reads 30 and
        // the one at offset + 2 reads 50, size becomes width 50, height 30.
        size = new Dimension(ByteUtils.readShort(data, offset + 2), ByteUtils.readShort(data, offset));
    }

    @Override
    public int getLength() {
        return 4;
    }

    @Override
    public int writeTo(byte[] array, int offset) {
        ByteUtils.writeShortDimension(array, offset, size);
        return offset + 4;
    }
}
