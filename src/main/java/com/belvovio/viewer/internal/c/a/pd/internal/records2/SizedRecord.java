/*
 * A 32-bit integer followed by a ByteFlags record, read and written in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class SizedRecord extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {

    private int size;
    /**
     * Returns the 32-bit integer read first in the record.
     */
    public int getValue() {
        return size;
    }

    public void setValue(int value) {
        size = value;
    }

    private ByteFlags info = new ByteFlags();
    public ByteFlags getInfo() {
        return info;
    }

    /**
     * Reading fills whichever ByteFlags instance is current, so replacing it before writeText
     * changes where the data goes.
     */
    public void setInfo(ByteFlags info) {
        this.info = info;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        this.size= reader.readInt();
        this.info.visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt(this.size);
        this.info.visitBinary(writer);
    }

}
