/*
 * Handles a structure tagged by a type byte of 2, followed by an unsigned 32-bit offset and a
 * ReferenceBlock. Reading checks the tag, stores the offset, and builds a fresh ReferenceBlock
 * from it before decoding, which replaces the one made in the constructor. Writing emits the tag,
 * the offset and the entry in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class PlcPcd extends AbstractMlWriter {
    private long cpOffset;
    private ReferenceBlock pcdEntry;
    private static final byte PCD_TYPE = 2;

    public PlcPcd() {
        pcdEntry = new ReferenceBlock();
    }

    public long getCpOffset() {
        return cpOffset;
    }

    public void setCpOffset(long cpOffset) {
        this.cpOffset = cpOffset;
    }

    public ReferenceBlock getPcdEntry() {
        return pcdEntry;
    }

    public void setPcdEntry(ReferenceBlock pcdEntry) {
        this.pcdEntry = pcdEntry;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // Any leading byte other than 2 throws ArgumentException2, and nothing after the tag is
        // read.
        if (PCD_TYPE != reader.readByte())
            throw new ArgumentException2("'clxt' structure is not valid");

        setCpOffset(BitConverter2.readUInt32(reader));
        // The offset must be read first because the new ReferenceBlock is constructed with it.
        setPcdEntry(new ReferenceBlock(getCpOffset()));
        getPcdEntry().visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // A null entry (set through setPcdEntry) fails here, before any byte is written.
        if (getPcdEntry() == null)
            throw new ArgumentException2("'PlcPcd' structure is not valid");

        writer.write(PCD_TYPE);
        BitConverter2.writeUInt32(writer, getCpOffset());
        getPcdEntry().visitBinary(writer);
    }
}
