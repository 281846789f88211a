/*
 * An image resource with id 1037 whose four-byte payload is a single int, written by saveData
 * through BigEndianBytes.intToBytes.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class IntCountRecord extends ImageResource {
    /**
     * Defaults to 0 when never set.
     */
    private int value;

    public IntCountRecord() {
        setId((short) 1037);
    }

    @Override
    public int getDataSize() {
        // Fixed at the four bytes of the one int written.
        return 4;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(BigEndianBytes.intToBytes(getValue()));
    }
}
