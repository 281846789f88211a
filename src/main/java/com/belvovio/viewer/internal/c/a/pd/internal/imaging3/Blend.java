/*
 * Holds a 14-byte record of a type code, a size, two reserved values and a data offset, which read
 * and write move in the same field order so a written record reads back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class Blend {
    public static final int HEADER_SIZE = 14;
    private int type;
    public long fileSize = 0;
    public int reserved1 = 0;
    public int reserved2 = 0;
    public long dataOffset = 0;

    public Blend() {
        // New records start with this type code, and read overwrites it.
        setType(19778);
    }

    public void read(BinaryReader reader) {
        setType(reader.readUInt16());
        this.fileSize = reader.readUInt32();
        this.reserved1 = reader.readUInt16();
        this.reserved2 = reader.readUInt16();
        this.dataOffset = reader.readUInt32();
    }

    public void write(BinaryWriter writer) {
        writer.writeInt16((short) getType());
        // The int cast keeps the low 32 bits, so an unsigned value read into fileSize is written
        // back with the same bits.
        writer.writeInt32((int) this.fileSize);
        writer.writeInt16((short) this.reserved1);
        writer.writeInt16((short) this.reserved2);
        writer.writeInt32((int) this.dataOffset);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }
}
