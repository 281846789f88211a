/*
 * Reads a public comment identifier and hands the rest of the record to the factory for that
 * identifier, then stamps the data size on the result and stores it in record[0]. Identifiers 64
 * and 128, and any unlisted value, throw, so the method returns normally only for the four handled
 * cases.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.PublicCommentRecord;
import com.belvovio.viewer.internal.shared.media.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class RecordDispatcher
{
    private RecordDispatcher()
    {
    }

    public static boolean readRecordByType(MetaRecord[] record, BinaryReader reader, int size, int flags)
    {
        PublicCommentRecord tmpRecord = null;
        // Choose the record type from the public comment identifier
        int publicCommentIdentifier = reader.readInt();
        switch (publicCommentIdentifier)
        {
            case 2:
                // The object and image-list factories also receive size to bound what they read.
                tmpRecord = ObjectRecordFactory.createObjectRecord(record[0], reader, flags, publicCommentIdentifier, size);
                break;
            case 3:
                tmpRecord = SerializedRecordFactory.createSerializedRecord(record[0], reader, flags, publicCommentIdentifier);
                break;
            case 1073741828:
                tmpRecord = ImageListRecordFactory.createImageListRecord(record[0], reader, flags, publicCommentIdentifier, size);
                break;
            case -2147483647:
                tmpRecord = BoxHeaderReader.readHeader(record[0], reader, flags, publicCommentIdentifier);
                break;
            case 64:
            case 128:
                throw new ArgumentOutOfRangeException(
                        "This comment record is reserved and MUST NOT be used in an EMF metafile.");
            default:
                throw new ArgumentOutOfRangeException("PublicCommentIdentifier");
        }

        // false is returned only if the chosen factory returned null; size is set after the
        // factory returns, so it is the value the record ends up with.
        if (tmpRecord != null)
        {
            record[0] = tmpRecord;
            tmpRecord.setDataSize(size);
            return true;
        }

        return false;
    }
}
