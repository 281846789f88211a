/*
 * 16-bit LUT transform. The grid size and table entries are read as 16-bit values, table entries
 * are scaled to 0..1, and the tag must carry the 'mft2' signature.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 \internal
 \brief Represents 16-bit LUT-based color transform.
 */
class Lut16Tag extends LutTransform {
    @Override
    protected int getGridSize(IccReader reader) {
        return reader.readShort();
    }

    @Override
    protected float[] readTable(IccReader reader, int channelCount) {
        // channelCount is used as the number of 16-bit entries to read.
        return reader.readUInt16Floats(CharFactory.toInt32(Integer.valueOf(channelCount), 8));
    }

    @Override
    protected byte getChannelCount() {
        return 2;
    }

    @Override
    public boolean isNormalized() {
        return true;
    }

    @Override
    protected void validate() {
        // 'mft2' type signature
        if (this.tagType != 1835430962)
            throw new IccException();
    }
}
