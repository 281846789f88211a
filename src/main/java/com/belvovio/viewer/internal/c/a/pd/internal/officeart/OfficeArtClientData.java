/*
 * Reads and writes a header followed by one unsigned 32-bit value, first checking that the input
 * matches a signature with int 0xF00D, version 0, long 4 and instance 0 with 15 added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;

public class OfficeArtClientData extends AbstractMlWriter {

    public OfficeArtClientData() { }

    /**
     * Held in a long so values above Integer.MAX_VALUE, up to 4294967295, stay non-negative.
     */
    public long value;
    public OfficeArtRecordHeader header = new OfficeArtRecordHeader();

    public static OfficeArtRecordSignature createSignature() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 0);
        signature.addInstance((short) 15);
        signature.setVersion((short) 0);
        signature.setInt(0xF00D);
        signature.setLong(4);
        return signature;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        if (!OfficeArtRecordSignature.matches(createSignature(), reader)) {
            throw new InvalidStructureException("'OfficeArtClientTextbox' structure is not valid");
        }
        this.header.readFrom(reader);
        this.value = BitConverter2.readUInt32(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The header goes out as last read or as constructed; nothing here updates it from value.
        this.header.writeTo(writer);
        BitConverter2.writeUInt32(writer, this.value);
    }
}
