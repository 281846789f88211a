/*
 * Reads and writes a record made of a 32-bit object index followed by a list encoded by ListCodec.
 * read builds a PropertyBox around the incoming header and stores it back into slot 0 of the
 * array. write casts the box and emits the index and then the list, matching the read order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.PropertyBox;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records4.ListCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class PropertyBoxHandler extends RecordReaderBase {

    @Override
    public boolean read(Box[] recordHeaderRef, BinaryReader reader, ReadContext context) {

        PropertyBox propertyBox = new PropertyBox(recordHeaderRef[0]);
        propertyBox.setObjectIndex(reader.readInt32());
        // The list is read right after the index and write keeps that order; swapping the order on
        // either side would make the other side read the wrong bytes.
        propertyBox.setList(ListCodec.readList(reader));
        recordHeaderRef[0] = propertyBox;
        return true;
    }

    @Override
    public void write(Box recordHeader, BinaryWriter writer, WriteContext context) {
        PropertyBox propertyBox = TypeHelper.cast(recordHeader, PropertyBox.class);
        writer.writeInt32(propertyBox.getObjectIndex());
        ListCodec.writeList(writer, propertyBox.getList());
    }
}
