/*
 * Rebuilds enhanced metafiles carried inside runs of escape records. combineEscapeRecords groups
 * consecutive escape records of type 15 that carry the chunk signature into chunk lists.
 * assembleMetafile checks each list's counts and lengths and joins its chunk data into one byte
 * array, read as an EmfMetafile.
 */
package com.belvovio.viewer.internal.c.a.cd.g.emf;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.EmfMetafile;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.wmf.EnhancedMetafileChunk;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.support.wmf.EscapeRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EnhancedMetafileMerger {

    public static List<EmfMetafile> combineEscapeRecords(Collection<MetafileRecord> records) {
        List<EmfMetafile> metafiles = new ArrayList<EmfMetafile>();
        List<EnhancedMetafileChunk> emfChunks = new ArrayList<EnhancedMetafileChunk>();
        boolean hasEscapedRecords = false;
        for (MetafileRecord metafileRecord : records) {
            EscapeRecord record = metafileRecord instanceof EscapeRecord ? ((EscapeRecord) metafileRecord) : null;
            // escape function 15 carries a chunk of an embedded enhanced metafile
            if (record != null &&
                    record.getType() == 15 &&
                    EnhancedMetafileChunk.hasSignature(record.getData())) {
                EnhancedMetafileChunk chunk = new EnhancedMetafileChunk(record.getData());
                if (!chunk.isValid()) {
                    throw new GraphicsException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }

                emfChunks.add(chunk);
                hasEscapedRecords = true;
            } else if (hasEscapedRecords) {
                metafiles.add(assembleMetafile(emfChunks));
                emfChunks.clear();
                hasEscapedRecords = false;
            }
        }
        // A run reaching the end of the collection is assembled here, since no later record closes
        // it.
        if (hasEscapedRecords) {
            metafiles.add(assembleMetafile(emfChunks));
        }

        return metafiles;
    }

    private static EmfMetafile assembleMetafile(List<EnhancedMetafileChunk> chunks) {
        EnhancedMetafileChunk firstChunk = chunks.get(0);
        // The first chunk states how many chunks the run should hold; a run cut short or too long
        // is rejected.
        if (chunks.size() != firstChunk.recordCount) {
            throw new GraphicsException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }
        long dataLength = 0;
        for (EnhancedMetafileChunk chunk : chunks) {
            dataLength += chunk.chunkLength;
        }
        // Together with the per-chunk check below, this forces totalLength to equal the summed
        // chunk lengths. A value above the sum fails here, and one below it makes a later copy
        // overrun the buffer. Example: chunks of 100, 100 and 50 with totalLength 240 pass here
        // but fail on the third chunk, since 200 + 50 > 240.
        if (firstChunk.totalLength < 0 || firstChunk.totalLength > dataLength
                || firstChunk.totalLength > Integer.MAX_VALUE) {
            throw new GraphicsException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }
        byte[] buff = new byte[(int) (firstChunk.totalLength)];
        int buffOffset = 0;
        for (EnhancedMetafileChunk chunk : chunks) {
            if (buffOffset + chunk.chunkLength > buff.length) {
                throw new GraphicsException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            System.arraycopy(chunk.chunkData, 0, buff, buffOffset, (int) (chunk.chunkLength));
            buffOffset += chunk.chunkLength;
        }
        return new EmfMetafile(new ByteArrayInputStream(buff));
    }

}
