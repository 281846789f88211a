/*
 * Reads and writes a record whose whole payload is one clip rectangle. The shared rectangle
 * serializer is used in both directions, so the write mirrors the read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.ClipRegionRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class ClipRegionRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        // Built from the generic box in slot 0, then stored back in the same slot as the typed
        // result.
        ClipRegionRecord record = new ClipRegionRecord(records[0]);

        record.setClipBounds(RectangleSerializer.readRectangle(reader));

        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext ctx) {
        // Only the clip bounds are emitted; nothing else on the record reaches the output.
        ClipRegionRecord data = TypeHelper.cast(record, ClipRegionRecord.class);
        RectangleSerializer.writeRectangle(writer, data.getClipBounds());
    }
}
