/*
 * Record carrying a raw byte array, stored by reference, whose extended flags must stay zero.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.core.common.shared.formats.exceptions.RangeException;

public class ByteArrayRecord extends FormatBase {
    private byte[] bytes;

    public ByteArrayRecord(FormatBase context) {
        super(context);
    }

    public final void setBytes(byte[] value) {
        this.bytes = value;
    }

    @Override
    public short getExtFlags() {
        return super.getExtFlags();
    }

    @Override
    public void setExtFlags(short value) {
        // Any nonzero value, such as 1, throws RangeException before the base setter runs, so the
        // stored flags stay unchanged.
        if (value != 0) {
            throw new RangeException("value");
        }
        super.setExtFlags(value);
    }
}
