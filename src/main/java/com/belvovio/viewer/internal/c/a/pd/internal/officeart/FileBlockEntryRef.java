/*
 * Reads and writes an 8-byte entry. writeText takes the 16-bit id and skips the next six bytes
 * without checking them. writeBinary writes the id and then six zero bytes, so any nonzero padding
 * that was read is lost on write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryWriter;

/**
 * A 16-bit instance value followed by six reserved zero bytes.
 */
public class FileBlockEntryRef extends AbstractMlWriter {
    
    private short instanceId;

    public short getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(short value) {
        instanceId = value;
    }
    
    @Override
    protected void writeText(BinaryReader reader) {
        // readInt16 is signed, so ids above 0x7FFF come back negative.
        setInstanceId(reader.readInt16());
        reader.skip(6);
    }
    
    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt16(getInstanceId());
        writer.writeBytes(new byte[] { ((byte) 0x00), ((byte) 0x00), ((byte) 0x00), ((byte) 0x00), ((byte) 0x00), ((byte) 0x00) });
    }
}
