/*
 * Reads and writes a VertexList record body laid out as a bounding rectangle, a 32-bit point
 * count, then that many points through ShortPointIo. read wraps the incoming base record in a
 * VertexList, fills it from the stream and puts it back into the caller's one-slot array; write
 * emits the same three parts in the same order, so its output can be read back by read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.VertexList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ShortPointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class BufferHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        // The single-element array is an in/out slot: element 0 holds the base record going in and
        // the typed record coming out.
        VertexList record = new VertexList(superRecord[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        // Java evaluates arguments left to right, so the count is consumed from the stream before
        // readShortPoints reads the points that follow it.
        record.setPoints(ShortPointIo.readShortPoints(reader.readInt32(), reader));
        superRecord[0] = record;
        // Every path through this method returns true.
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        VertexList data = TypeHelper.cast(record, VertexList.class);
        RectangleSerializer.writeRectangle(writer, data.getBounds());
        // The count is taken from the array length, so an empty points array writes 0 and no point
        // data.
        writer.writeInt32(data.getPoints().length);
        ShortPointIo.writeShortPoints(writer, data.getPoints());
    }
}
