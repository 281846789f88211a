/*
 * Writes a ClipRegionRecord body consisting solely of its clip rectangle, encoded through
 * ColorWriter.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ClipRegionRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.serialization.writers.ColorWriter;

public class OneArgOperation extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream stream) {
        // Any other record type raises ClassCastException before anything is written.
        ClipRegionRecord targetRecord = (ClipRegionRecord) record;
        BinaryWriter writer = new BinaryWriter(stream);

        // No flag selects between encoders here, so this body always uses the ColorWriter layout.
        new ColorWriter().write(targetRecord.getClipRect(), writer);
    }
}
