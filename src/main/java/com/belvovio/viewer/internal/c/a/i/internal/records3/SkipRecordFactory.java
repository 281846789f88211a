/*
 * Records a skipped record's size and flags and moves the stream past its body, keeping the
 * leading int as a marker when the size exceeds 8.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.SkipRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class SkipRecordFactory
{
    private SkipRecordFactory()
    {
    }

    public static boolean readSkipRecord(MetaRecord[] record, BinaryReader reader, int dataSize, int flags)
    {
        SkipRecord skipRecord = new SkipRecord(record[0]);
        skipRecord.setDataSize(dataSize);
        skipRecord.setFlags(flags);
        // Both branches advance dataSize - 4 bytes: size 20 reads 4 and skips 12, size 8 skips 4,
        // and a size below 4 seeks backwards.
        if (skipRecord.getDataSize() > 8)
        {
            skipRecord.setMarker(reader.readInt());
            // Seek relative to the current position
            reader.getStream().seek(skipRecord.getDataSize() - 8L, 1);
        }
        else
        {
            reader.getStream().seek(skipRecord.getDataSize() - 4L, 1);
        }
        record[0] = skipRecord;
        return true;
    }
}
