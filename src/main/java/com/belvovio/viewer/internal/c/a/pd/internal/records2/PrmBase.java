/*
 * Reads and writes an unsigned 16-bit value and hands it to subclasses, which decide its bit
 * layout through getEncodedValue and setEncodedValue and may reject a value that does not fit
 * their form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public abstract class PrmBase extends AbstractMlWriter {

    protected abstract int getEncodedValue();

    protected abstract void setEncodedValue(int value);

    @Override
    protected void writeText(BinaryReader reader) {
        setEncodedValue(BitConverter2.readUInt16(reader));
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        BitConverter2.writeUInt16(writer, getEncodedValue());
    }
}
