/*
 * Handles a record with no body. Read swaps the generic record in ht[0] for an EmptyRecord without
 * consuming any bytes, and write emits nothing, so the record consists of its header alone.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.pdf.internal.emf2.EmptyRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public class EmptyRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // Nothing is read, so the stream position stays where the caller left it.
        ht[0] = new EmptyRecord(ht[0]);
        return true;
    }

    /**
     * Writes no bytes, matching read, which consumes none.
     */
    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
    }
}
