/*
 * Resource block with id 0x040d, which is 1037 in decimal and matches the class name. Its content
 * is a single int written through NumberConverter.intToBytes, so getContentSize returns 4.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;

/**
 * Represents an integer value.
 */
public final class IntValueResource1037 extends ResourceBlock2 {
    public IntValueResource1037() {
        setResourceId((short) 0x040d);
    }

    @Override
    public int getContentSize() {
        return 4;
    }

    @Override
    public int getDataLength() {
        return 5;
    }

    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void writeContent(OffsetStream offsetStream) {
        offsetStream.write(NumberConverter.intToBytes(this.value));
    }
}
