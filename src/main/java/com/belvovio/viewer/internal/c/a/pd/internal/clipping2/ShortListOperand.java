/*
 * Reads and writes a list of 16-bit values as a one-byte count followed by each value; writeText
 * reads from the stream and appends to the existing list, and writeBinary writes the list out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Structure containing multiple short integers
 */
public class ShortListOperand extends AbstractMlWriter {

    private List<Short> values;

    public ShortListOperand() {
        this.values = new ArrayList<>();
    }

    public List<Short> getValues() {
        return this.values;
    }

    @Override
    protected void writeText(BinaryReader rdr) {
        byte count = rdr.readByte();

        // Masking reads the count as 0 to 255; writeBinary also stores the size in one byte, so a
        // list must hold at most 255 values to read back the same.
        for (int i = 0; i < (count & 0xFF); i++)
            values.add((short) rdr.readShort());
    }

    @Override
    protected void writeBinary(BinaryWriter wtr) {
        wtr.write((byte) values.size());

        for (short value : values)
            wtr.write(value);
    }
}
