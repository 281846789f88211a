/*
 * Reads one 32-bit value as the mode of an EmfSetMapModeRecord and stores the record in records[0]
 * in place of the generic one.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSetMapModeRecord;

public class EmfSetMapModeLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfSetMapModeRecord record = new EmfSetMapModeRecord(records[0]);
        // The cast to int keeps the low 32 bits, so values above 2147483647 become negative.
        record.setValue((int) new BinaryReader(streamContainer).readUInt32());
        records[0] = record;
        return true;
    }
}
