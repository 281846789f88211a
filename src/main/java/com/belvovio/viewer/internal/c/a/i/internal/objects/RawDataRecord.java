/*
 * Carries bytes with a caller-chosen type tag and writes them directly after the tag, with no
 * length prefix. The only size information is what getLength computes from the array. That makes
 * this record the generic holder for content whose structure the other record classes do not
 * model.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class RawDataRecord extends ResourceBlock2 {
    private byte[] data;
    private final int tag;

    /**
     * The type id passed here is returned by getTypeId and written as the tag, in place of a class
     * constant.
     */
    public RawDataRecord(ClassId keyId, int typeId) {
        super(keyId);
        this.tag = typeId;
    }

    @Override
    public int getTypeId() {
        return tag;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Example: 6 bytes give the header length plus 6, and null gives just the header length. No
     * length field is counted, because none is written.
     */
    @Override
    public int getLength() {
        int length = /* uint type*/ getHeaderLength();
        if (getData() != null)
            length += getData().length;
        return length;
    }

    @Override
    protected void writeContent(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(tag));
        if (getData() != null)
            stream.write(getData());
    }
}
