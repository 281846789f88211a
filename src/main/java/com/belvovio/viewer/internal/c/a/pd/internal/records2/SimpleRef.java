/*
 * Wraps a FlaggedItemList behind a 4-byte signed length. writeText checks the length against the
 * bytes left in the stream and passes it to the list as its byte count before the list reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class SimpleRef extends AbstractMlWriter {
    private int objectNumber;
    private FlaggedItemList target = new FlaggedItemList();

    @Override
    protected void writeText(BinaryReader reader) {
        objectNumber = reader.readInt32();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // A negative length, or one past the end of the stream, throws before the list reads.
        if (objectNumber < 0 || objectNumber > remaining)
            throw new ArgumentException2("Invalid record length");
        target.setByteCount(objectNumber);
        target.visitText(reader);
    }


    @Override
    protected void writeBinary(BinaryWriter writer) {
        // Writes back the length stored by writeText unchanged rather than recomputing it from
        // target. An instance that never read writes 0.
        writer.writeInt32(objectNumber);
        target.visitBinary(writer);
    }
}
