/*
 * An image resource with id 1061 holding a raw byte buffer; getDataSize reports a fixed 16 bytes
 * and saveData writes the held array as is.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class Buffer16Record extends ImageResource {
    private byte[] data;

    public Buffer16Record() {
        setId((short) 1061);
    }

    @Override
    public int getDataSize() {
        // Constant, and independent of the array actually held.
        return 16;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(getData());
    }
}
