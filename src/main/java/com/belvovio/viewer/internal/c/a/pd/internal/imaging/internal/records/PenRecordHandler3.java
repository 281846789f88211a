/*
 * Maps a record holding a colour followed by a 32-bit style to a PenRecord and back. The colour
 * goes through ColorIo in both directions, and write keeps read's order, so the bytes round-trip.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.PenRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.ColorIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class PenRecordHandler3 extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        PenRecord to = new PenRecord(ht[0]);
        // The colour precedes the style in the stream, so these two reads cannot be swapped.
        to.setColor(ColorIo.readColor(br));
        to.setStyle(br.readInt32());
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        PenRecord to = TypeHelper.cast(ht, PenRecord.class);
        // Colour first, then style, mirroring read.
        ColorIo.writeColor(br, to.getColor());
        br.writeInt32(to.getStyle());
    }
}
