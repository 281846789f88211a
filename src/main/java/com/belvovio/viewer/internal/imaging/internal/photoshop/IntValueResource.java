/*
 * Resource block with id 0x0414 whose content is a single int emitted through
 * NumberConverter.intToBytes. That is why getContentSize returns 4, while getDataLength reports a
 * fixed 5.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;

public final class IntValueResource extends ResourceBlock2 {
    public IntValueResource() {
        setResourceId((short) 0x0414);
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
