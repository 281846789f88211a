/*
 * Wraps a FlaggedItemList behind a 4-byte signed length. writeText checks the length against the
 * bytes left in the stream and passes it to the list as its byte count before the list reads.
 * writeBinary recomputes the length from the list's Sprms and writes it ahead of the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class IndirectRef extends AbstractMlWriter {
    private int objectNumber;
    private FlaggedItemList target = new FlaggedItemList();

    public FlaggedItemList getTarget() {
        return target;
    }

    public void setTarget(FlaggedItemList target) {
        this.target = target;
    }


    @Override
    protected void writeText(BinaryReader reader) {
        objectNumber = reader.readInt32();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // A negative length, or one past the end of the stream, throws before the list reads
        // anything.
        if (objectNumber < 0 || objectNumber > remaining)
            throw new ArgumentException2("Invalid record length");
        target.setByteCount(objectNumber);
        target.visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The count is taken from target as writeText reads it: the 4-byte flags word and the
        // Sprms, without the pad byte target writes after an odd length.
        objectNumber = 4;
        for (Sprm item : target.getItems()) {
            // Example: one Sprm with an operand and size 6 plus one without an operand gives 4 + 6
            // + 2 = 12.
            objectNumber += item.getOperand() != null ? item.getSize() : 2;
        }
        writer.writeInt32(objectNumber);
        target.visitBinary(writer);
    }
}
