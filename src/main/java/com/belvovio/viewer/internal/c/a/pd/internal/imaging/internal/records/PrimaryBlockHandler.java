/*
 * Reads and writes a PointGrid whose points are held as an array of point groups. The body is a
 * bounding rectangle, a 32-bit group count, a second 32-bit value, one int per group read by
 * BinaryIo.readInts, and then the point groups. PointIo.readPointGroups uses those ints to split
 * the point data. write rebuilds the same header from the group array, so the two methods must
 * keep identical field order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PointGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class PrimaryBlockHandler extends BlockHandler {

    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        PointGrid r = new PointGrid(records[0]);
        r.setBounds(RectangleSerializer.readRectangle(reader));
        int count = reader.readInt32();
        // the second count is read but not used
        reader.readInt32();
        // readInts runs first as an argument, so the per-group ints are consumed before
        // readPointGroups uses them. A count of 2 reads two ints.
        r.setPoints(PointIo.readPointGroups(BinaryIo.readInts(count, reader), reader));
        records[0] = r;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        PointGrid point2s = TypeHelper.cast(record, PointGrid.class);
        RectangleSerializer.writeRectangle(writer, point2s.getBounds());
        Point2[][] pointGroups = point2s.getPoints();
        writer.writeInt32(pointGroups.length);
        (writer).writeInt32(BinaryIo.countPoints(point2s.getPoints()));
        // read expects exactly one int per group here, matching the group count written just
        // above.
        BinaryIo.writePointLengths(writer, point2s.getPoints());
        PointIo.writePointGroups(writer, pointGroups);
    }
}
