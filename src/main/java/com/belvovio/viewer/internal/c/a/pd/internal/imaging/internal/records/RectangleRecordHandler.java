/*
 * Maps a record of four 32-bit integers (left, top, right, bottom) to a RectangleRecord and writes
 * them back in the same order. No check that left ≤ right or top ≤ bottom is made, so inverted or
 * empty rectangles pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.RectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class RectangleRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        RectangleRecord to = new RectangleRecord(ht[0]);
        // Fields come in the order left, top, right, bottom, sixteen bytes in all.
        to.setLeft(br.readInt32());
        to.setTop(br.readInt32());
        to.setRight(br.readInt32());
        to.setBottom(br.readInt32());
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        RectangleRecord to = TypeHelper.cast(ht, RectangleRecord.class);
        // Written in the same order read takes them, so the sixteen bytes round-trip.
        br.writeInt32(to.getLeft());
        br.writeInt32(to.getTop());
        br.writeInt32(to.getRight());
        br.writeInt32(to.getBottom());
    }
}
