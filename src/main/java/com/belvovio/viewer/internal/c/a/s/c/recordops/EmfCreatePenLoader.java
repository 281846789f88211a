/*
 * Reads a transform followed by a 32-bit mode value into an EmfCreatePenRecord and stores it in
 * place of the generic record in records[0]. No field is checked, so the method returns true once
 * the reads complete.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.XFormDeserializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.XForm;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfCreatePenRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;

public class EmfCreatePenLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfCreatePenRecord record = new EmfCreatePenRecord(records[0]);
        BinaryReader binaryReader = new BinaryReader(streamContainer);
        // The transform comes first in the body, so it must be read before the mode.
        record.setTransform((XForm) new XFormDeserializer().readObject(binaryReader));
        record.setMode(binaryReader.readUInt32() & 4294967295L);
        records[0] = record;
        return true;
    }
}
