/*
 * Finds runs of consecutive escape records that carry EMF data and joins each run's data into one
 * EmfMetafile. extractMetafiles groups the runs, and assembleMetafile checks the run's counts and
 * sizes before concatenating its chunks.
 */
package com.belvovio.viewer.internal.emf.escape;

import com.belvovio.viewer.internal.c.a.e.a.escape.EnhancedMetafileEscape;
import com.belvovio.viewer.internal.c.a.e.a.escape.PayloadRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.EmfMetafile;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EnhancedMetafileEscapes
{
    public static List<EmfMetafile> extractMetafiles(Collection<MetafileRecord> records)
    {
        // True while the scan is inside a run; the first record that does not match ends the run
        // and builds that run's metafile.
        boolean isInSequence = false;
        List<EnhancedMetafileEscape> escapes = new ArrayList<>();
        List<EmfMetafile> results = new ArrayList<>();

        for (MetafileRecord record : records)
        {
            final PayloadRecord payload = (record instanceof PayloadRecord)
                    ? (PayloadRecord) record
                    : null;

            // Only payload records of type 15 whose data passes hasEmfSignature join a run; a
            // matching record with invalid contents aborts the whole extraction.
            if (payload != null && payload.getType() == 15 && EnhancedMetafileEscape.hasEmfSignature(payload.getData()))
            {
                final EnhancedMetafileEscape escape = new EnhancedMetafileEscape(payload.getData());
                if (!escape.isValid())
                {
                    throw new EmfException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
                }

                isInSequence = true;
                escapes.add(escape);
            }
            else if (isInSequence)
            {
                results.add(assembleMetafile(escapes));
                escapes.clear();
                isInSequence = false;
            }
        }
        // A run that lasts until the final record has no record after it to close it, so it is
        // assembled here.
        if (isInSequence)
        {
            results.add(assembleMetafile(escapes));
        }

        return results;
    }

    private static EmfMetafile assembleMetafile(List<EnhancedMetafileEscape> escapes)
    {
        EnhancedMetafileEscape first = escapes.get(0);
        // The first escape's recordCount must equal the run's length, so a run cut short or
        // extended fails.
        if (escapes.size() != first.recordCount)
        {
            throw new EmfException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        long totalDataSize = 0;
        for (EnhancedMetafileEscape escape : escapes)
        {
            if (escape.dataSize < 0)
            {
                throw new EmfException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }
            totalDataSize += escape.dataSize;
        }

        // first.checksum is used as the byte length of the assembled metafile. Together with the
        // overflow check below, it has to equal the sum of the dataSize values: with chunks of 60
        // and 50, a length of 110 passes, but 100 fails on the second copy.
        if (first.checksum < 0 || first.checksum > totalDataSize || first.checksum > Integer.MAX_VALUE)
        {
            throw new EmfException("Invalid size of the META_ESCAPE_ENHANCED_METAFILE records sequence.");
        }

        byte[] mfBytes = new byte[(int) first.checksum];
        int position = 0;

        for (EnhancedMetafileEscape escape : escapes)
        {
            if (escape.dataSize + position > mfBytes.length)
            {
                throw new EmfException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
            }

            // Chunks are copied in run order, each one directly after the previous.
            System.arraycopy(escape.data, 0, mfBytes, position, (int) escape.dataSize);
            position += escape.dataSize;
        }

        return new EmfMetafile(new ByteArrayInputStream(mfBytes));
    }
}
