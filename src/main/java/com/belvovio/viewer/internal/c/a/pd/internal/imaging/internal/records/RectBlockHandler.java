/*
 * Reads and writes a PointPair record laid out as a rectangle followed by two points, using
 * RectangleSerializer and PointIo. write emits the fields in the same order read consumes them:
 * bounds, first point, second point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;

public class RectBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        PointPair record = new PointPair(records[0]);
        record.setBounds(RectangleSerializer.readRectangle(reader));
        // The first point precedes the second in the stream, and write must keep that order.
        record.setFirstPoint(PointIo.readPoint(reader));
        record.setSecondPoint(PointIo.readPoint(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        // A direct cast is used, so a record of any other type throws ClassCastException here.
        PointPair record = (PointPair)recordBase;
        RectangleSerializer.writeRectangle(writer, record.getBounds());
        PointIo.writePoint(writer, record.getFirstPoint());
        PointIo.writePoint(writer, record.getSecondPoint());
    }
}
