/*
 * An image resource with id 1072 whose payload is an arbitrary byte array; saveData writes it
 * unchanged and getDataSize reports its length.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class BlobRecord extends ImageResource {
    private byte[] data;

    public BlobRecord() {
        setId((short) 1072);
    }

    @Override
    public int getDataSize() {
        // When no data has been set, a single zero byte is installed, so the reported size and the
        // later write agree at 1 byte.
        if (getData() != null) {
            return getData().length;
        } else {
            setData(new byte[1]);
            return 1;
        }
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
