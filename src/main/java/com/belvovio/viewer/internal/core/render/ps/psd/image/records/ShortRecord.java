/*
 * An image resource with id 1024 whose two-byte payload is a single short, written by saveData
 * through BigEndianBytes.shortToBytes.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class ShortRecord extends ImageResource {
    /**
     * Defaults to 0 when never set.
     */
    private short value;

    public ShortRecord() {
        setId((short) 1024);
    }

    @Override
    public int getDataSize() {
        // Fixed at the two bytes of the one short written.
        return 2;
    }

    public final short getValue() {
        return this.value;
    }

    public final void setValue(short value) {
        this.value = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(BigEndianBytes.shortToBytes(getValue()));
    }
}
