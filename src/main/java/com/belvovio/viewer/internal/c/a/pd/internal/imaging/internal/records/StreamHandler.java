/*
 * Serializes PointList records as a bounding rectangle, a 32-bit point count and the points
 * through PointIo. read replaces the base record in superRecord[0] with a filled PointList; write
 * emits bounds, count and points in that same order, which read depends on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PointList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class StreamHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        // The new PointList is built from the incoming base record before any body field is read;
        // the base record is then overwritten in the slot.
        PointList record = new PointList(superRecord[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        // The count is consumed before PointIo starts on the points, since Java evaluates
        // arguments left to right.
        record.setPoints(PointIo.readPoints(reader.readInt32(), reader));
        superRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        PointList data = TypeHelper.cast(record, PointList.class);
        RectangleSerializer.writeRectangle(writer, data.getBounds());
        // Taken from getPoints().length, so zero points write a count of 0 and nothing after it.
        writer.writeInt32(data.getPoints().length);
        PointIo.writePoints(writer, data.getPoints());
    }
}
