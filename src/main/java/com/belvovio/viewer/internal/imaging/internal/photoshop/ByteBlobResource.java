/*
 * Resource block with id 0x0425 whose content is a caller-supplied byte array, written by
 * writeContent exactly as stored. getContentSize reports a fixed 16 and getDataLength a fixed 7.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;

public final class ByteBlobResource extends ResourceBlock2 {
    public ByteBlobResource() {
        setResourceId((short) 0x0425);
    }

    @Override
    public int getContentSize() {
        return 16;
    }


    /**
     * getContentSize never looks at this array, so the size it reports stays 16 whatever length is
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
    public int getDataLength() {
        return 7;
    }

    @Override
    protected void writeContent(OffsetStream offsetStream) {
        offsetStream.write(this.getData());
    }
}
