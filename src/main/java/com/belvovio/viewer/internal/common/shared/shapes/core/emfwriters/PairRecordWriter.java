/*
 * Writes a two-value record: the shared fields from writeFields, then the primary and secondary
 * values as signed 32-bit integers.
 */
package com.belvovio.viewer.internal.common.shared.shapes.core.emfwriters;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.common.shared.shapes.core.emfio.RecordWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PairRecord;

public class PairRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject dor, RecordWriter writer) {
        writeFields(dor, writer);
        // A PairRecord is built from dor through its constructor rather than obtained by a cast.
        PairRecord pls = new PairRecord(dor);
        writer.writeInt32(pls.getPrimaryValue());
        writer.writeInt32(pls.getSecondaryValue());
        return true;
    }
}
