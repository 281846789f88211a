/*
 * Handles TypedPoints records: a bounding rectangle, a 32-bit count, count points read through
 * PointIo, then count type bytes. The layout follows ByteArrayHandler except that points go
 * through PointIo instead of ShortPointIo, and it borrows that class's readBytes for the type
 * array. write repeats the order of read so that a written record reads back the same.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TypedPoints;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class ByteArrayTailHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        TypedPoints elements = new TypedPoints(superRecord[0]);
        elements.setBounds(RectangleSerializer.readRectangle(reader));
        // One count sizes both arrays; for example 3 gives three points and then three type bytes.
        int count = reader.readInt32();
        elements.setPoints(PointIo.readPoints(count, reader));
        // Must come after the points, since the type bytes follow them in the stream.
        elements.setTypes(ByteArrayHandler.readBytes(count, reader));

        superRecord[0] = elements;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        TypedPoints data = TypeHelper.cast(record, TypedPoints.class);
        RectangleSerializer.writeRectangle(writer, data.getBounds());
        // The count comes from the points array only, so the types array needs the same length for
        // a later read to take all of its bytes and stop at the right place.
        writer.writeInt32(data.getPoints().length);
        PointIo.writePoints(writer, data.getPoints());
        writer.write(data.getTypes());
    }
}
