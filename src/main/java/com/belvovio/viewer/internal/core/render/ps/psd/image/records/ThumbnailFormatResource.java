/*
 * Image resource whose whole data block is a single 16-bit format code, written big-endian.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.psd.ResourceBase;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public final class ThumbnailFormatResource extends ResourceBase {
    public ThumbnailFormatResource() {
        setResourceId((short) 1047);
    }

    /**
     * Returns thumbnail resource data size.
     */
    @Override
    public int getDataSize() {
        // Two bytes, the size of the short that saveData writes.
        return 2;
    }

    /**
     * Stays 0 until setFormat is called.
     */
    private short format;

    public final short getFormat() {
        return format;
    }

    public final void setFormat(short value) {
        format = value;
    }

    @Override
    protected void saveData(StreamContainer2 streamContainer) {
        // Big-endian, so the high byte of the format goes first.
        streamContainer.write(BigEndianBytes.shortToBytes(this.getFormat()));
    }
}
