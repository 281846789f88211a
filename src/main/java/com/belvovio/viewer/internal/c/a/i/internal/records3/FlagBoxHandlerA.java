/*
 * Reads and writes a record whose body is a single 32-bit handle index. read wraps the incoming
 * header in a FlagBoxA, fills in the index and stores it back into slot 0 of the array so the
 * caller sees the typed box; write emits the same four bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.FlagBoxA;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class FlagBoxHandlerA extends RecordReaderBase {

    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {
        FlagBoxA propertyBox = new FlagBoxA(recordHeaderRef[0]);
        propertyBox.setHandleIndex(reader.readInt32());
        recordHeaderRef[0] = propertyBox;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {
        // Any other Box is wrapped in a new FlagBoxA before its index is read.
        FlagBoxA propertyBox = box instanceof FlagBoxA ? (FlagBoxA) box : new FlagBoxA(box);
        writer.writeInt32(propertyBox.getHandleIndex());
    }
}
