/*
 * Rebuilds embedded metafiles from a record collection by grouping each unbroken run of type-15
 * escape records whose data passes EscapeChunk.isEnhancedMetafile. Each run is collected as
 * EscapeChunk objects, and the first record that does not qualify, or the end of the collection,
 * closes it. joinRecords then checks the chunk count and sizes against the first chunk and
 * concatenates the data into one array opened as an EmfMetafile. The metafiles are returned in the
 * order their runs appear.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.EmfMetafile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.TextHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.wmf.EscapeRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.wmf.EscapeChunk;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Assembles embedded enhanced metafiles from sequences of
 * META_ESCAPE_ENHANCED_METAFILE records.
 */
public final class EscapeRecordAssembler {

    /**
     * Returns an empty list when no record qualifies, and two runs separated by any other record
     * give two metafiles. ImageException2 must be unchecked, since no throws clause is declared.
     */
    public static List<EmfMetafile> assembleEscapes(Collection<TextHandler> records) {
        boolean possibleSequence = false;
        List<EscapeChunk> chunks = new ArrayList<EscapeChunk>();
        List<EmfMetafile> result = new ArrayList<EmfMetafile>();
        for (TextHandler record : records) {
            EscapeRecord escape = record instanceof EscapeRecord ? (EscapeRecord) record : null;
            if (escape != null && escape.getType() == 15 && EscapeChunk.isEnhancedMetafile(escape.getData())) {
                EscapeChunk chunk = new EscapeChunk(escape.getData());
                if (!chunk.isValid()) {
                    throw new ImageException2("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }
                chunks.add(chunk);
                possibleSequence = true;
            } else {
                if (possibleSequence) {
                    result.add(joinRecords(chunks));
                    chunks.clear();
                    possibleSequence = false;
                }
            }
        }
        if (possibleSequence) {
            result.add(joinRecords(chunks));
        }
        return result;
    }

    private static EmfMetafile joinRecords(List<EscapeChunk> records) {
        EscapeChunk firstChunk = records.get(0);
        // The first chunk's chunkCount sets how many chunks the run must hold: a count of 3 with
        // only 2 collected throws.
        if (records.size() != firstChunk.chunkCount) {
            throw new ImageException2("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }
        long available = 0;
        for (EscapeChunk c : records) {
            available += c.dataSize;
        }
        // Together with the copy guard below, this forces the chunk sizes to sum to exactly
        // totalSize. For example, with totalSize 100 and two chunks of 60, this check passes
        // because 120 bytes are available, but the second copy at offset 60 would pass 100 and
        // throws.
        if (firstChunk.totalSize < 0 || firstChunk.totalSize > Integer.MAX_VALUE || firstChunk.totalSize > available) {
            throw new ImageException2("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
        }
        byte[] data = new byte[(int) firstChunk.totalSize];
        int offset = 0;
        for (EscapeChunk c : records) {
            if (offset + c.dataSize > data.length) {
                throw new ImageException2("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }
            System.arraycopy(c.data, 0, data, offset, (int) c.dataSize);
            offset += c.dataSize;
        }
        return new EmfMetafile(new ByteArrayInputStream(data));
    }

    private EscapeRecordAssembler() {
    }
}
