/*
 * Resource block with id 0x03f8 whose content is a caller-supplied byte array, written by
 * writeContent exactly as stored. getContentSize reports a fixed 112 whatever the array holds.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;

public final class ByteBlob112Resource extends ResourceBlock2 {
    public ByteBlob112Resource() {
        setResourceId((short) 0x03f8);
    }

    @Override
    public int getContentSize() {
        return 112;
    }

    @Override
    public int getDataLength() {
        return 5;
    }

    /**
     * getContentSize never looks at this array, so the size it reports stays 112 whatever length
     * is set here.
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
