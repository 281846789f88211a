/*
 * Writes a region-creation record: shared fields, the region data size, the region mode, then the
 * region data through CompositeWriter.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.streams.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtCreateRegionRecord;
import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.CompositeWriter;

public class ListRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject recordObj,
            RecordWriter stream) {
        writeFields(recordObj, stream);

        ExtCreateRegionRecord obj = (ExtCreateRegionRecord) recordObj;
        // The size is written before the mode, even though the data it describes comes last.
        stream.writeUnsigned(obj.getRgnDataSize() & 0xffffffffl);
        stream.writeUnsigned(obj.getRegionMode() & 0xffffffffl);
        // With a size of 0 only the two header values are written, and getRgnData is never read.
        if ((obj.getRgnDataSize() & 0xffffffffl) > 0) {
            new CompositeWriter().write(stream, obj.getRgnData());
        }

        return true;
    }
}
