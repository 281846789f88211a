/*
 * Reads and writes a record of a 32-bit object id and an object reference coded by
 * ObjectRefSerializer. read builds an ObjectReference on the caller's record, puts it into the
 * slot and returns true; write emits the id and then the reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ObjectReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.ObjectRefSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

public class ObjectReferenceHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        ObjectReference record = new ObjectReference(parentRecord[0]);
        record.setObjectId(reader.readInt32());
        record.setObjectRef(ObjectRefSerializer.read(reader));
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        // A record of another class is wrapped in a new ObjectReference, so no cast error arises
        // and the values from that constructor are written.
        ObjectReference objectReference = record instanceof ObjectReference
                ? (ObjectReference) record : new ObjectReference(record);
        writer.writeInt32(objectReference.getObjectId());
        ObjectRefSerializer.write(writer, objectReference.getObjectRef());
    }
}
