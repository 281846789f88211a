/*
 * Converts a record whose body is a point list into a PolygonRecord and serializes it back. Read
 * goes through PointIo.readPoint and write through PointIo.writePoints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.PointIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class BrushRecordHandler3 extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // Building from ht[0] carries over the header fields the caller already parsed.
        PolygonRecord to = new PolygonRecord(ht[0]);
        to.setPoints(PointIo.readPoint(br));
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        // The cast gives typed access to getPoints on the record that read produced.
        PolygonRecord to = TypeHelper.cast(ht, PolygonRecord.class);
        PointIo.writePoints(br, to.getPoints());
    }
}
