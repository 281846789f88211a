/*
 * Reads a 32-bit count, that many MetaPair entries and a trailing 8-byte block into an
 * EmfPolyBezierRecord. The count is checked before any array is allocated. A count above the
 * record size is logged and returns false without replacing records[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.MetaPairDeserializer;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.MetaPair;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfPolyBezierRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfPolyBezierLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfPolyBezierRecord record = new EmfPolyBezierRecord(records[0]);
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        record.setCount(binaryReader.readUInt32());
        // The record size in bytes caps the element count, so for example a 64-byte record accepts
        // counts up to 64. This stops a corrupt count from sizing a huge array.
        if (record.getCount() < 0 || record.getCount() > (long) record.getSize()) {
            Diagnostics.writeLog("Invalid element count for EmfPolyBezier");
            return false;
        }
        MetaPair[] metaPairs = new MetaPair[(int) record.getCount()];
        MetaPairDeserializer metaPairDeserializer = new MetaPairDeserializer();
        for (int i = 0; i < metaPairs.length; i++) {
            metaPairs[i] = (MetaPair) metaPairDeserializer.readObject(binaryReader);
        }
        record.setPairs(metaPairs);
        record.setData(binaryReader.readBytes(8));
        records[0] = record;
        return true;
    }
}
