/*
 * Converts a record whose body is one rectangle into a ClipRegionRecord and back.
 * RectangleSerializer handles the rectangle bytes in both directions, so read and write share a
 * single layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.ClipRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class ClipRegionRecordHandler2 extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // The new record is built from ht[0] so the header fields parsed by the caller carry over;
        // storing it back in ht[0] hands it to the caller.
        ClipRegionRecord to = new ClipRegionRecord(ht[0]);
        to.setRegion(RectangleSerializer.readRectangle(br));
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        // The cast restores the typed view that read produced, which is needed to reach getRegion.
        ClipRegionRecord to = TypeHelper.cast(ht, ClipRegionRecord.class);
        RectangleSerializer.writeRectangle(br, to.getRegion());
    }
}
