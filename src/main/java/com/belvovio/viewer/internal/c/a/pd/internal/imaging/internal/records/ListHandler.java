/*
 * Serializes PathPoints records as a bounding rectangle, a 32-bit point count and that many points
 * through ShortPointIo. read builds the PathPoints from the incoming base record and swaps it into
 * slot 0 of the caller's array; write emits the three parts in the same order so that read can
 * consume them again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PathPoints;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.ShortPointIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class ListHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        PathPoints pathFigure = new PathPoints(superRecord[0]);
        pathFigure.setBounds(RectangleSerializer.readRectangle(reader));
        // The count argument is evaluated first, so it is taken from the stream before any point
        // bytes are read.
        pathFigure.setPoints(ShortPointIo.readShortPoints(reader.readInt32(), reader));
        superRecord[0] = pathFigure;
        // true is returned on every path of this method.
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        PathPoints data = TypeHelper.cast(record, PathPoints.class);
        RectangleSerializer.writeRectangle(writer, data.getBounds());
        // Derived from the array length; a record with no points writes a count of 0 followed by
        // no point data.
        writer.writeInt32(data.getPoints().length);
        ShortPointIo.writeShortPoints(writer, data.getPoints());
    }
}
