/*
 * Reads one 32-bit value as the background colour of an EmfSetBkColorRecord, which replaces the
 * generic record in records[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSetBkColorRecord;

public class EmfSetBkColorLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfSetBkColorRecord record = new EmfSetBkColorRecord(records[0]);
        // The mask keeps the low 32 bits, so the stored value lies between 0 and 4294967295.
        record.setColor(new BinaryReader(streamContainer).readUInt32() & 4294967295L);
        records[0] = record;
        return true;
    }
}
