/*
 * Reads and writes a header of five 16-bit values in which only the second varies: the first must
 * be 0, the third 0x0040, the fourth 0 and the fifth 0x000A. Reading throws ArgumentException2 at
 * the first value that differs, and writing always emits those fixed values around count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class Sttbw6Header extends AbstractMlWriter {
    /**
     * Read as an unsigned 16-bit value, so after a read it ranges from 0 to 65535.
     */
    private int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // every field except the count must hold a fixed value
        int unused = BitConverter2.readUInt16(reader);
        if (unused != 0) {
            throw new ArgumentException2("'SttbW6' structure is not valid");
        }
        // The count sits between the first and third fixed values, so it is stored before the
        // remaining checks and stays set even if a later check throws.
        count = BitConverter2.readUInt16(reader);
        unused = BitConverter2.readUInt16(reader);
        if (unused != 0x0040) {
            throw new ArgumentException2("'SttbW6' structure is not valid");
        }
        unused = BitConverter2.readUInt16(reader);
        if (unused != 0x0000) {
            throw new ArgumentException2("'SttbW6' structure is not valid");
        }
        unused = BitConverter2.readUInt16(reader);
        if (unused != 0x000A) {
            throw new ArgumentException2("'SttbW6' structure is not valid");
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        BitConverter2.writeUInt16(writer, 0);
        BitConverter2.writeUInt16(writer, count);
        BitConverter2.writeUInt16(writer, 0x0040);
        BitConverter2.writeUInt16(writer, 0x0000);
        BitConverter2.writeUInt16(writer, 0x000A);
    }


}
