/*
 * Resource block with id 0x0417 whose content is a single short written through
 * NumberConverter.shortToBytes, hence the content size of 2.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;

/**
 * Represents a short resource.
 */
public final class ShortResource extends ResourceBlock2 {
    /**
     * Holds the same 6 that getDataLength returns, but that method uses its own literal, so
     * changing one leaves the other as it was.
     */
    public static final int dataLength = 6;

    public ShortResource() {
        setResourceId((short) 0x0417);
    }

    @Override
    public int getContentSize() {
        return 2;
    }

    @Override
    public int getDataLength() {
        return 6;
    }

    private short value;

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }

    @Override
    protected void writeContent(OffsetStream offsetStream) {
        offsetStream.write(NumberConverter.shortToBytes(this.value));
    }
}
