/*
 * Record whose generic value is decoded from a stored byte array rather than kept in a field,
 * which makes the value read-only.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public final class ByteOffsetRecord extends AbstractRecord {
    private byte[] bytes;

    public ByteOffsetRecord(Element2 parent) {
        super (parent);
    }

    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    /**
     * Decodes with BitConverter2.readInt32 at offset 0, so setBytes must run first, and only the
     * first four bytes of the array feed the result.
     */
    @Override
    public int getValue() {
        return BitConverter2.readInt32(this.bytes, 0);
    }

    /**
     * Writing is refused with NotSupportedException2 because the value can only come from the
     * bytes.
     */
    @Override
    public void setValue(int value) {
        throw new NotSupportedException2();
    }
}
