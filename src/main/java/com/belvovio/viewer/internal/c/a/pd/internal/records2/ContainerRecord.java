/*
 * Reads and writes a record made of a 16-byte identifier followed by a body record, where the
 * identifier decides how the body is parsed. writeText is the reading side: it takes the
 * identifier from the BinaryReader, picks a body, and hands the rest of the stream to that body's
 * visitText. writeBinary writes the stored identifier and then the body, in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class ContainerRecord extends AbstractMlWriter {
    private AbstractMlWriter body;
    static final ByteSource EMPTY_MARKER = new ByteSource(0x79eac9e0, (short) 0xbaf9, (short) 0x11ce, (byte) 0x8c, (byte) 0x82, (byte) 0x0, (byte) 0xaa, (byte) 0x0, (byte) 0x4b, (byte) 0xa9, (byte) 0xb);
    static final ByteSource UNSUPPORTED_A = new ByteSource(0x303, (short) 0x0, (short) 0x0, (byte) 0xc0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x46);
    static final ByteSource UNSUPPORTED_B = new ByteSource(0x309, (short) 0x0, (short) 0x0, (byte) 0xc0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x46);
    static final ByteSource UNSUPPORTED_C = new ByteSource(0x305, (short) 0x0, (short) 0x0, (byte) 0xc0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x46);
    private ByteSource unsupportedD = new ByteSource(0x304, (short) 0x0, (short) 0x0, (byte) 0xc0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x46);
    /**
     * Holds the identifier last read or copied in by createNamed. writeBinary emits it unchanged,
     * so it must match the body for a later read to pick the same body type.
     */
    private ByteSource guid = new ByteSource();

    public AbstractMlWriter getBody() {
        return body;
    }

    public void setBody(AbstractMlWriter value) {
        this.body = value;
    }

    /**
     * Copies EMPTY_MARKER into the identifier so that a written record reads back as a
     * NamedRecord. The size argument is stored through setChecksum.
     */
    public static ContainerRecord createNamed(String name, long size) {
        ContainerRecord result = new ContainerRecord();
        EMPTY_MARKER.copyTo(result.guid);
        NamedRecord nested = new NamedRecord();
        nested.setName(name);
        nested.setChecksum(size);
        result.body = nested;
        return result;
    }


    @Override
    protected void writeText(BinaryReader DateTime) {
        guid = new ByteSource(DateTime.readBytes(16));
        // only the named body type can be read; the other known ids are rejected
        if (guid.equals(EMPTY_MARKER.copy())) {
            setBody(new NamedRecord());
        } else if (guid.equals(UNSUPPORTED_A.copy())) {
            throw new NotSupportedException4();
        } else if (guid.equals(UNSUPPORTED_B.copy())) {
            throw new NotSupportedException4();
        } else if (guid.equals(UNSUPPORTED_C.copy())) {
            throw new NotSupportedException4();
        } else if (guid.equals(unsupportedD.copy())) {
            throw new NotSupportedException4();
        }
        // If the identifier matches none of the five constants, no body is created here, so
        // whatever body was set earlier parses the remaining bytes.
        getBody().visitText(DateTime);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeBytes(guid.toByteArray());
        getBody().visitBinary(writer);
    }
}
