/*
 * An image resource with id 10000 whose ten-byte payload packs a short code, a flag byte, a zero
 * byte, an int index and a short extra value.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class MixedRecord extends ImageResource {
    private short code;

    private byte flag;

    private int index;

    private short extra;

    public MixedRecord() {
        setId((short) 10000);
    }

    @Override
    public int getDataSize() {
        // The size is 2 (code) + 1 (flag) + 1 (zero byte) + 4 (index) + 2 (extra) = 10.
        return 10;
    }

    public final short getCode() {
        return this.code;
    }

    public final void setCode(short value) {
        this.code = value;
    }

    public final byte getFlag() {
        return this.flag;
    }

    public final void setFlag(byte value) {
        this.flag = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final short getExtra() {
        return this.extra;
    }

    public final void setExtra(short value) {
        this.extra = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(BigEndianBytes.shortToBytes(getCode()));
        streamContainer.writeByte(getFlag());
        // The zero byte sits between flag and index and is counted in the ten bytes, so removing
        // it would break the match between getDataSize and what is written.
        streamContainer.writeByte((byte) 0);
        streamContainer.write(BigEndianBytes.intToBytes(getIndex()));
        streamContainer.write(BigEndianBytes.shortToBytes(getExtra()));
    }
}
