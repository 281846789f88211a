/*
 * Base for records that carry one 4-byte integer. readFrom loads value at the given offset, and
 * writeTo stores it and returns the offset just after it, matching getSize.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import java.io.IOException;

abstract class IntValueRecord extends RecordBase {
    int value;

    IntValueRecord() {
    }

    @Override
    public void readFrom(byte[] data, int i, int i2) throws CodecException, IOException {
        this.value = BinaryUtils.readInt(data, i);
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public int writeTo(byte[] data, int i) {
        BinaryUtils.writeInt(data, i, this.value);
        return i + 4;
    }
}
