/*
 * StyleBase record holding a raw byte array that accepts only zero as its flags.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.lib.graphics.platform.runtime.ArgumentOutOfRangeException2;

public class DataRecord extends StyleBase {
    public DataRecord(StyleBase linker) {
        super(linker);
    }

    private byte[] data;

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    // This record allows no flags
    @Override
    public void setFlags(short value) {
        // Any nonzero value, such as 1, throws before the base setter runs, so the stored flags
        // stay unchanged. Zero passes through to StyleBase.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }
        super.setFlags(value);
    }
}
