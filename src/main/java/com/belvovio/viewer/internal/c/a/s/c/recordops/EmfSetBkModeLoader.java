/*
 * Reads one 32-bit mode value into an EmfSetBkModeRecord and puts it into records[0] in place of
 * the generic record.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSetBkModeRecord;

public class EmfSetBkModeLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfSetBkModeRecord record = new EmfSetBkModeRecord(records[0]);
        // Masking with 4294967295 keeps the mode as a non-negative value in the unsigned 32-bit
        // range.
        record.setMode(new BinaryReader(streamContainer).readUInt32() & 4294967295L);
        records[0] = record;
        return true;
    }
}
