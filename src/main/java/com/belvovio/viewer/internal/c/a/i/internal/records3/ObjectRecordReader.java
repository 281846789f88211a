/*
 * Reads and writes an object record whose body is one int object id. read replaces the box in slot
 * 0 of the caller's array with an ObjectRecord built from it and returns true. write casts the box
 * to ObjectRecord and writes the id back as the same single int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.metafile.emf.records.ObjectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.ReadContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcontext.WriteContext;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.recordcore.RecordReaderBase;

public class ObjectRecordReader extends RecordReaderBase {
    @Override
    public boolean read(Box[] boxBox, BinaryReader binaryReader, ReadContext readContext) {
        ObjectRecord objectRecord = new ObjectRecord(boxBox[0]);
        // Only one int is consumed, so the reader is left just past the object id.
        objectRecord.setObjectId(binaryReader.readInt());
        boxBox[0] = objectRecord;
        return true;
    }

    @Override
    public void write(Box box, BinaryWriter binWriter, WriteContext writeContext) {
        // write expects an ObjectRecord, which is the type read places in slot 0.
        ObjectRecord objectRecord = TypeHelper.castTo(box, ObjectRecord.class);
        binWriter.writeInt(objectRecord.getObjectId());
    }
}
