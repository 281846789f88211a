/*
 * Reads and writes a CoordinateState: a rectangle stored as its matrix, then an origin point and a
 * scale point, all handled by the shared rectangle and point serializers. read stores the result
 * in items[0] and returns true. write emits the fields in the same order.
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
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CoordinateState;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;

/**
 * Shape record handler
 */
public class ShapeRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {
        CoordinateState result = new CoordinateState(items[0]);

        // The matrix is read with the rectangle serializer, so it occupies the same bytes as a
        // rectangle.
        result.setMatrix(RectangleSerializer.readRectangle(reader));
        result.setOrigin(PointIo.readPoint(reader));
        result.setScale(PointIo.readPoint(reader));

        items[0] = result;

        return true;
    }

    @Override
    public void write(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        CoordinateState result = TypeHelper.cast(block, CoordinateState.class);

        // The order matrix, origin, scale must match read.
        RectangleSerializer.writeRectangle(writer, result.getMatrix());
        PointIo.writePoint(writer, result.getOrigin());
        PointIo.writePoint(writer, result.getScale());
    }
}
