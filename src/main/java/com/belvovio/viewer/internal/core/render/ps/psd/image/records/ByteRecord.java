/*
 * An image resource with id 1041 whose payload is a single byte, so getDataSize is always 1 and
 * saveData writes that byte.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class ByteRecord extends ImageResource {
    private byte value;

    public ByteRecord() {
        setId((short) 1041);
    }

    @Override
    public int getDataSize() {
        return 1;
    }

    public final byte getValue() {
        return this.value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        // Writes the byte as stored; a record whose value was never set writes 0.
        streamContainer.writeByte(getValue());
    }
}
