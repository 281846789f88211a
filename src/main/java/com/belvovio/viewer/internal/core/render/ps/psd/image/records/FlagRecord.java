/*
 * An image resource with id 1022 whose three-byte payload is a short code followed by a single
 * byte holding the boolean flag.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class FlagRecord extends ImageResource {
    private short code;

    private boolean flag;

    public FlagRecord() {
        setId((short) 1022);
    }

    @Override
    public int getDataSize() {
        return 3;
    }

    public final short getCode() {
        return code;
    }

    public final void setCode(short value) {
        code = value;
    }

    public final boolean isFlag() {
        return flag;
    }

    public final void setFlag(boolean value) {
        flag = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(BigEndianBytes.shortToBytes(getCode()));
        // The flag is stored as 1 for true and 0 for false, and it is the last of the 3 bytes that
        // getDataSize reports.
        streamContainer.writeByte(isFlag() ? (byte) 1 : (byte) 0);
    }
}
