/*
 * Keeps a record's body as one opaque byte array: readBody fills it with as many bytes as the
 * header's record length, writeBody copies it back out, and getDataSize reports its length.
 * setData replaces the array and then tells the change listener, if one is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public abstract class BinaryDataRecord extends Record implements BinaryDataHolder {
    private byte[] data;
    private DataChangeListener changeListener;

    BinaryDataRecord(int typeId) {
        getHeader().setRecordType(typeId);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // The byte count comes from the header, so the record length must be set before the body
        // is read.
        data = reader.readBytes(getHeader().getRecordLength());
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // A null array writes nothing, and getDataSize reports 0 for it, so the size and the
        // written bytes agree.
        if (data != null) {
            writer.writeBytes(data);
        }
    }

    @Override
    public int getDataSize() {
        if (data == null) {
            return 0;
        } else {
            return data.length;
        }
    }

    @Override
    public final byte[] getBinaryData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }
}
