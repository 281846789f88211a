/*
 * Reads and writes twelve bytes in fixed order: an unsigned 16-bit width, a 32-bit code, an
 * unsigned 16-bit height and an unsigned 32-bit timestamp. Only the code has accessors. The other
 * three are kept so that writeBinary can emit what writeText read, and they stay zero for a new
 * record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class MetaRecord extends AbstractMlWriter {
    private int width = 0;
    private int height = 0;
    private int code;
    private long timestamp = 0L;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        width = BitConverter2.readUInt16(reader);
        setCode(reader.readInt32());
        height = BitConverter2.readUInt16(reader);
        timestamp = BitConverter2.readUInt32(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        BitConverter2.writeUInt16(writer, width);
        writer.writeInt32(getCode());
        BitConverter2.writeUInt16(writer, height);
        BitConverter2.writeUInt32(writer, timestamp);
    }
}
