/*
 * Holds one boolean as a fixed four-byte record payload. Subclasses set it through a constructor
 * or setFlag. readPayload emits the default header, then the flag as one byte followed by three
 * zero bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public abstract class FlagResource extends RecordHeader {
    private boolean flag;

    protected FlagResource(boolean value) {
        this.flag = value;
    }

    protected FlagResource(byte[] data) {
        // Only byte 0 carries the value and the other three are not read. Any length other than 4
        // is rejected instead of being truncated or padded.
        if (data.length != 4) {
            throw new ArgumentException2(StringUtils.concat(new Object[]{"Invalid ", ObjectUtils.getType(this), " length. Expected 4"}));
        }
        // Base64Codec.toBoolean turns the first byte into the flag.
        flag = Base64Codec.toBoolean(Byte.valueOf(data[0]));
    }

    @Override
    public int getSignature() {
        // '8BIM'
        return 943868237;
    }

    @Override
    public int getLength() {
        // Matches the four bytes that readPayload writes after the header: the flag byte plus
        // three zeros.
        return 4;
    }

    @Override
    public int getVersion3() {
        return 6;
    }

    protected final boolean getFlag() {
        return flag;
    }

    protected final void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public void readPayload(OffsetStream stream, int channelSize) {
        writeDefaultHeader(stream);

        // Base64Codec.toByte turns the flag back into a byte, the inverse of the byte-array
        // constructor.
        stream.write(new byte[]{Base64Codec.toByte(Boolean.valueOf(flag)), 0, 0, 0});
    }
}
