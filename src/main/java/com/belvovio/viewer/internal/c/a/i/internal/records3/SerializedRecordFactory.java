/*
 * Builds a serialized record from the base record, flags and identifier alone, reading nothing
 * more from the stream, so the position stays just after the identifier the dispatcher read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.SerializedRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class SerializedRecordFactory
{
    private SerializedRecordFactory()
    {
    }

    public static SerializedRecord createSerializedRecord(MetaRecord metaRecord, BinaryReader reader, int flags, long identifier)
    {
        SerializedRecord recordTypes = new SerializedRecord(metaRecord);
        recordTypes.setFlags(flags);
        recordTypes.setIdentifier(identifier);

        return recordTypes;
    }
}
