/*
 * Reads and writes a Gradient body made of a bounding rectangle, 32-bit flags, float angle, float
 * scale, a 32-bit segment count and that many PathDataIo entries. Both directions take a base
 * position 8 bytes behind the stream's current position and pass it with a second argument of 1,
 * while ExtendedBlockHandler uses 2 for the same layout. read replaces records[0] with the filled
 * record. write refuses bodies with several segments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pathio.PathDataIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData;

import java.util.ArrayList;
import java.util.List;

public class LegacyBlockHandler extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        // position 8 bytes before the current one
        long pos = reader.getBaseStream().getPosition() - 8;
        Gradient r = new Gradient(records[0]);
        r.setBounds(RectangleSerializer.readRectangle(reader));
        r.setFlags(reader.readInt32());
        r.setAngle(reader.readFloat());
        r.setScale(reader.readFloat());
        int count = reader.readInt32();
        // Negative counts throw before any segment is read. Zero yields an empty array, and a
        // count of 2 reads two entries through separate PathDataIo instances built with the same
        // base position.
        if (count < 0) {
            throw new IllegalArgumentException("Invalid segment count: " + count);
        }
        List<PathData> segments = new ArrayList<PathData>();
        for (int i = 0; i < count; i++) {
            segments.add(new PathDataIo(pos, 1).read(reader));
        }
        r.setSegments(segments.toArray(new PathData[0]));
        records[0] = r;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        Gradient g = (Gradient) record;
        PathData[] segments = g.getSegments();
        // more than one segment is not written, only flagged in the context
        if (segments.length > 1) {
            context.status = 2;
            return;
        }
        long pos = writer.getBaseStream().getPosition() - 8;
        RectangleSerializer.writeRectangle(writer, g.getBounds());
        writer.writeInt32(g.getFlags());
        (writer).writeSingle(g.getAngle());
        (writer).writeSingle(g.getScale());
        writer.writeInt32(segments.length);
        PathDataIo pathio = new PathDataIo(pos, 1);
        for (int i = 0; i < segments.length; i++) {
            pathio.write(writer, segments[i]);
        }
    }
}
