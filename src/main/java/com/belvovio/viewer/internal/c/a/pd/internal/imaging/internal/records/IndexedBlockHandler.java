/*
 * Converts a PointPolygon body between bytes and the record model as a bounding rectangle, a
 * 32-bit count and then that many points read by PointIo. read wraps the base record from
 * records[0], fills it, puts it back in the same slot and returns true. write mirrors the order
 * and derives the count from the point array, so a polygon with 4 points writes 4 followed by the
 * four points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.PointPolygon;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class IndexedBlockHandler extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        PointPolygon r = new PointPolygon(records[0]);
        r.setBounds(RectangleSerializer.readRectangle(reader));
        // Java evaluates reader.readInt32() before readPoints runs, so the count comes off the
        // stream ahead of the point bytes.
        r.setPoints(PointIo.readPoints(reader.readInt32(), reader));
        records[0] = r;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        PointPolygon point2s = TypeHelper.cast(record, PointPolygon.class);
        RectangleSerializer.writeRectangle(writer, point2s.getBounds());
        writer.writeInt32(point2s.getPoints().length);
        PointIo.writePoints(writer, point2s.getPoints());
    }
}
