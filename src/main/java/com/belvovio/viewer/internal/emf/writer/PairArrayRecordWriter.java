/*
 * Writes a record that lists offset pairs: header fields, an unsigned pair count, each pair
 * through OffsetPairWriter, then the extra bytes.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.OffsetPairWriter;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.records.PairArrayRecord;

/**
 * Writes an EMF record that lists an array of LongPair entries.
 */
public class PairArrayRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        writeFields(record, writer);
        PairArrayRecord pairArrayRecord = (PairArrayRecord) record;
        // The count comes from getPairCount, not from the array length.
        writer.writeUInt32(pairArrayRecord.getPairCount() & 0xFFFFFFFFL);
        if (pairArrayRecord.getPairs().length > 0) {
            for (LongPair pair : pairArrayRecord.getPairs()) {
                new OffsetPairWriter().write(writer, pair);
            }
        }
        // The extra bytes are written even when the pair array is empty, directly after the count
        // in that case.
        writer.writeBytes(pairArrayRecord.getExtra());
        return true;
    }
}
