/*
 * Parses a clip-region record into a ClipRegionRecord: an int32 mode, an int32 byte count, then
 * that many bytes of region data. write emits none of these fields; it only sets the write
 * context's version to 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ClipRegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;

public class ClipRegionRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {
        ClipRegionRecord result = new ClipRegionRecord(items[0]);
        result.setMode(reader.readInt32());
        // The size read here sets how many bytes the next call consumes, so it must be read before
        // the data.
        result.setRegionSize(reader.readInt32());
        result.setRegionData(reader.readBytes(result.getRegionSize()));
        items[0] = result;
        return true;
    }

    @Override
    public void write(MetafileRecordBase item, BinaryWriter writer, WriteContext context) {
        context.version = 2;
    }
}
