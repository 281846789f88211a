/*
 * Wraps a SizedRecordList2 behind a 4-byte signed length. writeText reads the length, checks it
 * against the bytes left in the stream, and hands it to the list as its byte count before the list
 * reads itself. writeBinary recomputes the length from the list's Sprms and writes it ahead of the
 * list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class ContentLink extends AbstractMlWriter {
    private int objectNumber;
    private SizedRecordList2 content = new SizedRecordList2();

    public SizedRecordList2 getContent() {
        return content;
    }

    public void setContent(SizedRecordList2 content) {
        this.content = content;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        objectNumber = reader.readInt32();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // A negative length, or one past the end of the stream, throws ArgumentException2 before
        // the list reads anything.
        if (objectNumber < 0 || objectNumber > remaining)
            throw new ArgumentException2("Invalid record length");
        content.setByteCount(objectNumber);
        content.visitText(reader);
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        // The count is taken from content as writeText reads it: the Sprms, without the pad byte
        // content writes after an odd length.
        objectNumber = 0;
        for (Sprm item : content.getItems()) {
            // Example: one Sprm with an operand and size 5 plus one without an operand gives 5 + 2
            // = 7.
            objectNumber += item.getOperand() != null ? item.getSize() : 2;
        }
        writer.writeInt32(objectNumber);
        content.visitBinary(writer);
    }
}
