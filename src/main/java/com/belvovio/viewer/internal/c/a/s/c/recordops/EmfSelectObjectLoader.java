/*
 * Wraps the generic record in records[0] in an EmfSelectObjectRecord whose only body field is a
 * GlyphMetrics value read by GlyphMetricsDeserializer. The method reports success unconditionally.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.deserializers.GlyphMetricsDeserializer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.io.StreamContainer;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.objects.GlyphMetrics;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfRecord;
import com.belvovio.viewer.internal.rendering.graphics.metafiles.core.records.EmfSelectObjectRecord;

public class EmfSelectObjectLoader {
    public static boolean read(EmfRecord[] records, StreamContainer streamContainer) {
        EmfSelectObjectRecord record = new EmfSelectObjectRecord(records[0]);
        // The stream must already sit at the start of the record body, since reading begins at its
        // current position.
        record.setGlyphMetrics((GlyphMetrics) new GlyphMetricsDeserializer().readObject(new BinaryReader(streamContainer)));
        records[0] = record;
        return true;
    }
}
