/*
 * Finds runs of consecutive escape records carrying chunks of an embedded enhanced metafile and
 * rebuilds each run into one EmfMetafile. readEscapeMetafiles walks the records and collects valid
 * chunks into a shared list. A run closes at the first record that is not such a chunk, or at the
 * end of input. assembleMetafile checks the run against the count and total size declared in its
 * first chunk, then joins the chunk payloads. An invalid chunk or inconsistent sizes raise
 * MetafileException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.emf;

import com.belvovio.viewer.internal.lib.core.ps.internal.error.MetafileException;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.EmfMetafile;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.MetafileRecord;
import com.belvovio.viewer.internal.lib.core.ps.internal.records.EnhancedMetafileChunk;
import com.belvovio.viewer.internal.lib.core.ps.internal.records.EscapeRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EscapeMetafileReader {
    public static List<EmfMetafile> readEscapeMetafiles(Collection<MetafileRecord> records) {
        List<EnhancedMetafileChunk> currentSequence = null;

        final List<EnhancedMetafileChunk> sequence = new ArrayList<>();
        final List<EmfMetafile> meta = new ArrayList<>();

        for (MetafileRecord rec : records) {
            EscapeRecord escape = null;
            if (rec instanceof EscapeRecord) {
                escape = (EscapeRecord) rec;
            }
            // 15 is the META_ESCAPE_ENHANCED_METAFILE escape function
            if (escape != null
                    && escape.getFunction() == 15
                    && EnhancedMetafileChunk.isChunkData(escape.getData())) {
                // One list is reused for every run, and a non-null currentSequence marks that a
                // run is open.
                currentSequence = sequence;

                EnhancedMetafileChunk chunk = new EnhancedMetafileChunk(escape.getData());
                if (chunk.isValid()) {
                    currentSequence.add(chunk);
                } else {
                    throw new MetafileException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }
            } else if (currentSequence != null) {
                meta.add(assembleMetafile(currentSequence));
                // Clearing is allowed because assembleMetafile has already copied the payloads
                // into a new array.
                currentSequence.clear();
                currentSequence = null;
            }
        }
        // A run that lasts until the last record is assembled here.
        if (currentSequence != null) {
            meta.add(assembleMetafile(currentSequence));
        }

        return meta;
    }

    private static EmfMetafile assembleMetafile(List<EnhancedMetafileChunk> currentSequence) {
        EnhancedMetafileChunk first = currentSequence.get(0);

        // The first chunk's count must equal the number collected, so a run cut short by another
        // record fails.
        if (currentSequence.size() != first.count) {
            throw new MetafileException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        // Summing in a long keeps this total from overflowing when there are many large chunks.
        long available = 0;
        for (EnhancedMetafileChunk chunk : currentSequence) {
            available += chunk.data.length;
        }
        if (first.totalSize < 0 || first.totalSize > available) {
            throw new MetafileException("Invalid total size of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] metaData = new byte[(int) first.totalSize];
        int dstOfs = 0;

        for (EnhancedMetafileChunk chunk : currentSequence) {
            // Each declared chunk size must fit in what is left of totalSize, so totalSize 100
            // with chunks of 60 and 50 fails on the second.
            if (chunk.size < 0 || chunk.size + dstOfs > metaData.length) {
                throw new MetafileException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }
            System.arraycopy(chunk.data, 0, metaData, dstOfs, (int) chunk.size);
            dstOfs += chunk.size;
        }

        return new EmfMetafile(new ByteArrayInputStream(metaData));
    }

    private EscapeMetafileReader() {
    }
}
