/*
 * Converts a record whose body is a rectangle followed by a size into a RectangleSizeRecord and
 * back. RectangleSerializer and SizeSerializer handle the two parts in both directions. Read and
 * write keep the order rectangle then size, so the layout stays the same on both sides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.RectangleSizeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.SizeSerializer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class PolylineRecordHandler2 extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // Building from ht[0] carries over the header fields already parsed by the caller.
        RectangleSizeRecord to = new RectangleSizeRecord(ht[0]);
        to.setRectangle(RectangleSerializer.readRectangle(br));
        // The size immediately follows the rectangle in the stream, so it must be read second.
        to.setExtent(SizeSerializer.readSize(br));
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        RectangleSizeRecord to = TypeHelper.cast(ht, RectangleSizeRecord.class);
        // Same order as read: rectangle first, then size.
        RectangleSerializer.writeRectangle(br, to.getRectangle());
        SizeSerializer.writeSize(br, to.getExtent());
    }
}
