/*
 * Reads a single 32-bit fill mode into a PolygonFillModeRecord. Write emits no bytes for the
 * record; its only effect is to set the shared WriteContext's polygonFillMode to 2, whatever mode
 * the record itself holds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.PolygonFillModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public class PolygonFillModeRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        PolygonFillModeRecord to = new PolygonFillModeRecord(ht[0]);
        // The mode is stored as read, without validation.
        to.setFillMode(br.readInt32());
        ht[0] = to;
        return true;
    }

    /**
     * The br argument is not touched here, so nothing from the record reaches the output stream.
     */
    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        // nothing to write there
        context.polygonFillMode = 2;
    }
}
