/*
 * Handles GroupedShortPoints records, laid out as bounds, number of groups, a total point field, a
 * 32-bit length per group, and the grouped points through ShortPointIo. On read the group lengths
 * drive how ShortPointIo splits the point data; on write the group count and lengths are taken
 * from the point-group array itself and the total from BinaryIo.countPoints, in the order read
 * consumes them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.GroupedShortPoints;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ShortPointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class MatrixHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        GroupedShortPoints record = new GroupedShortPoints(superRecord[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        int lineCount = reader.readInt32();
        // Consumed so that the per-group lengths that follow are read from the right offset; the
        // group sizes themselves come from those lengths.
        int pointCount = reader.readInt32();
        // With lineCount 3 this reads three ints, for example {2, 4, 1}, and the next line then
        // reads groups of two, four and one point.
        int[] pointCounts = BinaryIo.readInts(lineCount, reader);
        record.setPointGroups(ShortPointIo.readShortPointGroups(pointCounts, reader));
        superRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        GroupedShortPoints records = TypeHelper.cast(record, GroupedShortPoints.class);
        RectangleSerializer.writeRectangle(writer, records.getBounds());
        Point2[][] data = records.getPointGroups();
        // The group count and lengths are computed from data rather than stored on the record, so
        // they agree with the groups actually written.
        writer.writeInt32(data.length);
        writer.writeInt32(BinaryIo.countPoints(data));
        BinaryIo.writePointLengths(writer, data);
        ShortPointIo.writeShortPointGroups(writer, data);
    }
}
