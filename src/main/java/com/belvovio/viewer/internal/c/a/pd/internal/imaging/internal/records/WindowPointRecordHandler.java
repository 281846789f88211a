/*
 * Maps a record of two 32-bit integers to a WindowPointRecord holding one Point2, and writes the
 * coordinates back x first, then y.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.WindowPointRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class WindowPointRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        WindowPointRecord to = new WindowPointRecord(ht[0]);
        // Java evaluates arguments left to right, so the first integer read becomes the first
        // constructor argument and the second becomes the second.
        to.setPoint(new Point2(br.readInt32(), br.readInt32()));
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        WindowPointRecord to = TypeHelper.cast(ht, WindowPointRecord.class);
        // Eight bytes in all: getX first, then getY.
        br.writeInt32(to.getPoint().getX());
        br.writeInt32(to.getPoint().getY());
    }
}
