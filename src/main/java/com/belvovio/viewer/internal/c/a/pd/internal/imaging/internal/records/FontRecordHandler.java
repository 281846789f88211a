/*
 * Maps a record holding one 32-bit font index to a FontRecord and writes that index back, so the
 * body is four bytes in both directions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.FontRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class FontRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        FontRecord to = new FontRecord(ht[0]);
        // The index is stored as read, with no range check in this handler.
        to.setFontIndex(br.readInt32());
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        // The cast and the write happen in one step, which assumes ht is the FontRecord that read
        // produced.
        br.writeInt32(TypeHelper.cast(ht, FontRecord.class).getFontIndex());
    }
}
