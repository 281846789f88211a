/*
 * Maps a record whose body is a single 32-bit integer to a ColorRecord and writes that integer
 * back unchanged, so the value round-trips without interpretation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.ColorRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class ColorRecordHandler2 extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        ColorRecord to = new ColorRecord(ht[0]);
        // The colour is kept as the raw int from the stream; it is not split into channels here.
        to.setColor(br.readInt32());
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        ColorRecord to = TypeHelper.cast(ht, ColorRecord.class);
        // Writes exactly four bytes, matching the single readInt32 in read.
        br.writeInt32(to.getColor());
    }
}
