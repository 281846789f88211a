/*
 * Reads one unsigned 32-bit value as the miter limit of an EmfSetMiterLimitRecord and puts that
 * record into records[0]; the method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSetMiterLimitRecord;

public class EmfSetMiterLimitLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfSetMiterLimitRecord record = new EmfSetMiterLimitRecord(records[0]);
        // The value is stored as read, without the mask that the background-colour and mode
        // loaders apply.
        record.setMiterLimit(new BinaryReader(streamContainer).readUInt32());
        records[0] = record;
        return true;
    }
}
