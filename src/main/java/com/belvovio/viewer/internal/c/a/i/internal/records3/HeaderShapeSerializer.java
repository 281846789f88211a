/*
 * Reads and writes a header record made of an origin point followed by three ints: units, width
 * and height. read replaces the Box in properties[0] with a Header built from it. write emits the
 * same four fields in the same order, so any change to one side must be mirrored on the other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Box;
import com.belvovio.viewer.internal.c.a.i.graphics.vector.model.records.Header;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.c.a.i.internal.recordio.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class HeaderShapeSerializer extends RecordReaderBase {
    /**
     * The fields are read strictly in stream order, and the method always returns true.
     */
    @Override
    public boolean read(Box[] properties, BinaryReader reader, ReadContext context) {
        Header header = new Header(properties[0]);
        header.setOrigin(IntPointCodec.readPoint(reader));
        header.setUnits(reader.readInt());
        header.setWidth(reader.readInt());
        header.setHeight(reader.readInt());
        properties[0] = header;
        return true;
    }

    @Override
    public void write(Box properties, BinaryWriter writer, WriteContext context) {
        Header header = TypeHelper.castTo(properties, Header.class);
        IntPointCodec.writePoint(writer, header.getOrigin());
        writer.writeInt(header.getUnits());
        // The casts narrow width and height to int so they match the readInt calls in read.
        writer.writeInt((int) header.getWidth());
        writer.writeInt((int) header.getHeight());
    }
}
