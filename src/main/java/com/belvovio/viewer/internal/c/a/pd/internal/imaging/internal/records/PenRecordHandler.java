/*
 * Reads and writes a PenRecord made of a rectangle followed by two points. read parses the three
 * fields, puts the result in items[0] and returns true. write casts the block and emits the fields
 * in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PenRecord;

/**
 * Pen record handler
 */
public class PenRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {
        // Built from items[0] and stored back there, which is how the caller receives the parsed
        // record.
        PenRecord result = new PenRecord(items[0]);
        result.setBounds(RectangleSerializer.readRectangle(reader));
        result.setFirstPoint(PointIo.readPoint(reader));
        result.setSecondPoint(PointIo.readPoint(reader));

        items[0] = result;

        return true;
    }

    @Override
    public void write(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        PenRecord result = TypeHelper.cast(block, PenRecord.class);

        // The order bounds, first point, second point must match read.
        RectangleSerializer.writeRectangle(writer, result.getBounds());
        PointIo.writePoint(writer, result.getFirstPoint());
        PointIo.writePoint(writer, result.getSecondPoint());
    }
}
