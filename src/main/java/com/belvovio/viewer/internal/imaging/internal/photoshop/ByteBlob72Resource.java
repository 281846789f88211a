/*
 * Resource block with id 0x03f5 whose content is a caller-supplied byte array, written by
 * writeContent exactly as stored. getContentSize reports a fixed 72 whatever the array holds.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;

/**
 * Represents a byte blob resource.
 */
public final class ByteBlob72Resource extends ResourceBlock2 {
    public ByteBlob72Resource() {
        setResourceId((short) 0x03f5);
    }

    @Override
    public int getContentSize() {
        return 72;
    }

    @Override
    public int getDataLength() {
        return 5;
    }


    /**
     * getContentSize never looks at this array, so the size it reports stays 72 whatever length is
     * set here.
     */
    private byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    protected void writeContent(OffsetStream offsetStream) {
        offsetStream.write(this.getData());
    }
}
