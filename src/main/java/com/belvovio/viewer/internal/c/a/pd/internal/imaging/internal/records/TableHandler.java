/*
 * Handles MatrixGrid records: bounds, a group count, a total point field, one 32-bit size per
 * group and then the grouped points through PointIo. read turns the per-group sizes into groups
 * via PointIo.readPointGroups; write derives the group count and sizes from the point-group array
 * and the total from BinaryIo.countPoints, writing them in the order read expects. The layout
 * matches GridHandler except that points go through PointIo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MatrixGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class TableHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        MatrixGrid record = new MatrixGrid(superRecord[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        int linesCount = reader.readInt32();
        // Read only to advance past the total field; the groups are sized by pointCounts instead.
        int pointCount = reader.readInt32();
        // For linesCount 2 and sizes {1, 3}, readPointGroups reads one point and then three.
        int[] pointCounts = BinaryIo.readInts(linesCount, reader);
        record.setPointGroups(PointIo.readPointGroups(pointCounts, reader));
        superRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        MatrixGrid data = TypeHelper.cast(record, MatrixGrid.class);
        RectangleSerializer.writeRectangle(writer, data.getBounds());
        Point2[][] groups = data.getPointGroups();
        writer.writeInt32(groups.length);
        writer.writeInt32(BinaryIo.countPoints(groups));
        // Sizes go out before the points because read must know them to split the flat point data
        // into groups.
        BinaryIo.writePointLengths(writer, groups);
        PointIo.writePointGroups(writer, groups);
    }
}
