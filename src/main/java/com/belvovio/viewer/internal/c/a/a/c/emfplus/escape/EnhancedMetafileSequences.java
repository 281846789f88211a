/*
 * Finds unbroken runs of escape records with id 15 whose data passes isEnhancedMetafileRecord and
 * joins each run into one byte buffer that is parsed as an EmfMetafile. groupSequences walks the
 * records once and closes a run at the first other record or at the end of the input.
 * concatenateRecords checks each run against the first record's count and total size before
 * copying the pieces in order.
 */
package com.belvovio.viewer.internal.c.a.a.c.emfplus.escape;

import com.belvovio.viewer.internal.c.a.a.c.escape.EscapeRecord;
import com.belvovio.viewer.internal.c.a.a.c.escape.MetafileEscapeRecord;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.EmfMetafile;
import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.MetafileRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Groups sequences of META_ESCAPE_ENHANCED_METAFILE records together and converts each sequence to a metafile object.
 */
public final class EnhancedMetafileSequences {
    /**
     * Returns one metafile per run, in input order; input with no matching escapes gives an empty
     * list. A matching escape that fails isValid aborts the whole call.
     */
    public static List<EmfMetafile> groupSequences(Collection<MetafileRecord> records) {
        boolean readingSequence = false;
        List<MetafileEscapeRecord> sequence = new ArrayList<MetafileEscapeRecord>();
        List<EmfMetafile> result = new ArrayList<EmfMetafile>();

        for (MetafileRecord metafileRecord : records) {
            EscapeRecord r = null;
            if (metafileRecord instanceof EscapeRecord)
                r = (EscapeRecord) metafileRecord;

            // 15 is the META_ESCAPE_ENHANCED_METAFILE escape function
            if ((r != null) && (r.getEscapeId() == 15)
                    && MetafileEscapeRecord.isEnhancedMetafileRecord(r.getData())) {
                MetafileEscapeRecord metafileEscapeRecord = new MetafileEscapeRecord(r.getData());
                if (!metafileEscapeRecord.isValid()) {
                    throw new StreamException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }
                sequence.add(metafileEscapeRecord);
                readingSequence = true;
            } else if (readingSequence) {
                // Even one other record between two escape runs splits them into two metafiles.
                result.add(concatenateRecords(sequence));
                sequence.clear();
                readingSequence = false;
            }
        }
        // Flushes a run that reaches the end of the input.
        if (readingSequence) {
            result.add(concatenateRecords(sequence));
        }

        return result;
    }

    private static EmfMetafile concatenateRecords(List<MetafileEscapeRecord> records) {
        MetafileEscapeRecord first = records.get(0);
        // The length of the run must equal the first record's recordCount exactly, so a run that
        // is too short or too long is rejected.
        if (records.size() != first.recordCount) {
            throw new StreamException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        long availableSize = 0;
        for (MetafileEscapeRecord record : records) {
            availableSize += record.dataSize;
        }
        // The total must fit within the bytes the run carries and within an int array length; for
        // example, pieces of 8192 and 100 bytes allow a total of at most 8292.
        if (first.totalSize < 0 || first.totalSize > availableSize || first.totalSize > Integer.MAX_VALUE) {
            throw new StreamException("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] buffer = new byte[(int) first.totalSize];
        int offset = 0;
        for (MetafileEscapeRecord record : records) {
            // The total may be smaller than the sum of the pieces, so a piece that would run past
            // the end of the buffer fails here instead of overflowing the copy.
            if ((offset + record.dataSize) > buffer.length) {
                throw new StreamException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            System.arraycopy(record.data, 0, buffer, offset, (int) record.dataSize);
            offset += record.dataSize;
        }

        return new EmfMetafile(new ByteArrayInputStream(buffer));
    }
}
