/*
 * A FlagByteRecord header followed by one raw byte, read and written in that same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PrefixedRecord extends com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter {

    /**
     * Created eagerly and never replaced, so reading fills this instance in place.
     */
    private FlagByteRecord header = new FlagByteRecord();
    public FlagByteRecord getHeader() {
        return header;
    }

    private byte flag;
    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte value) {
        flag = value;
    }    


    @Override
    protected void writeText(BinaryReader reader) {
        this.header.visitText(reader);
        this.flag=reader.readByte();
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        this.header.visitBinary(writer);
        writer.writeByte(this.flag);
    }
}
