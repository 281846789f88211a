/*
 * Holds a raw byte array and restricts the flag word to zero through setFlagWord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public class DataRecord extends BaseRecord {

    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public short getFlagWord() {
        return super.getFlagWord();
    }

    @Override
    public void setFlagWord(short value) {
        // Any nonzero value throws ArgumentOutOfRangeException before the field is touched; the
        // copy constructor and setFlag write the field directly and so skip this check.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }
        super.setFlagWord(value);
    }

    public DataRecord(BaseRecord source) {
        super(source);
    }
}
