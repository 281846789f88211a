/*
 * Reads and writes a record of a header followed by exactly four raw bytes; writeText rejects
 * input unless it matches a signature with int 0xf011, version 0 and long 4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidStructureException;

/**
 * Record holding a header and four bytes of client data.
 */
public class OfficeArtChildAnchor extends AbstractMlWriter {

    public OfficeArtChildAnchor() {
        this.header = new OfficeArtRecordHeader();
        this.data = new byte[4];
    }

    /**
     * Written as stored, not rebuilt from the signature, so a new instance writes a default header
     * and then the four zero bytes set in the constructor.
     */
    public OfficeArtRecordHeader header;
    private byte[] data;

    public static OfficeArtRecordSignature createSignature() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short)0);
        signature.setVersion((short)0);
        signature.setInt(0xf011);
        signature.setLong(4);
        return signature;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        if (!OfficeArtRecordSignature.matches(createSignature(), reader)) {
            throw new InvalidStructureException("'OfficeArtClientData' structure is not valid");
        }

        this.header.readFrom(reader);
        this.data = reader.readBytes(4);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        this.header.writeTo(writer);
        writer.writeBytes(this.data);
    }
}
