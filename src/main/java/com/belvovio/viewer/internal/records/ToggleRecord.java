package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/**
 * Defines individual boolean flag.
 */
public final class ToggleRecord extends ImageResourceBlock {
    private short value;
    private boolean flag;

    /**
     * Initializes new instance of class.
     */
    public ToggleRecord() {
        setId((short) 1022);
    }

    @Override
    public int getTrailerSize() {
        return 6;
    }

    /**
     * Returns resource record data size.
     *
     * @return The data size.
     */
    @Override
    public int getDataLength() {
        // Two bytes for the short value plus one byte for the flag, matching what writeData emits.
        return 3;
    }

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Writes resource block data.
     *
     * @param baseStream The destination stream.
     */
    @Override
    protected void writeData(OffsetStream baseStream) {
        baseStream.write(ByteConverter2.shortToBytes(this.value));
        // The flag takes a single byte: 1 for true, 0 for false.
        baseStream.writeByte(flag ? (byte) 1 : 0);
    }
}
