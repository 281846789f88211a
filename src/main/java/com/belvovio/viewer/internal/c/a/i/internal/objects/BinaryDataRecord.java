/*
 * Holds an optional byte array under a key and serializes it as the type tag, a four-byte length
 * and then the bytes. getLength reports the same byte count that writeContent emits. A null array
 * is counted and written as a length field with no payload after it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class BinaryDataRecord extends ResourceBlock2 {
    public static final int TYPE_ID = 1952740449;
    private byte[] data;

    public BinaryDataRecord(ClassId keyId) {
        super(keyId);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getLength() {
        // Example: a 10-byte array gives the header length plus 4 plus 10. A null array gives the
        // header length plus 4, because the length field is written either way.
        int length = /* uint type*/ getHeaderLength();
        length += 4; // data length
        if (getData() != null)
            length += getData().length;
        return length;
    }

    @Override
    protected void writeContent(OffsetStream stream) {
        stream.write(ByteConverter2.intToBytes(TYPE_ID));
        // The length prefix comes before the bytes so a reader knows how much payload follows.
        // With no array, four zero bytes stand in for the length field.
        if (getData() != null) {
            stream.write(ByteConverter2.intToBytes(getData().length));
            stream.write(getData());
        } else
            stream.write(new byte[4]);
    }
}
