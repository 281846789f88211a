/*
 * Builds an object record from the bounds and a length-prefixed description of 2-byte units,
 * decoded with Encoding2.getUnicode().
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.ObjectRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public final class ObjectRecordFactory
{
    private ObjectRecordFactory()
    {
    }

    public static ObjectRecord createObjectRecord(MetaRecord metaRecord, BinaryReader reader, int flags, long identifier, int size)
    {
        ObjectRecord recordTypes = new ObjectRecord(metaRecord);
        recordTypes.setFlags(flags);
        recordTypes.setIdentifier(identifier);
        recordTypes.setBounds(RectangleSerializer.readRectangle(reader));
        recordTypes.setDescriptionLength(reader.readInt());
        // The product is taken as a long so a huge length cannot wrap; with size 40, a length of
        // 20 (40 bytes) passes and 21 (42 bytes) throws.
        if (recordTypes.getDescriptionLength() < 0 || recordTypes.getDescriptionLength() * 2L > size)
        {
            throw new IllegalArgumentException("DescriptionLength");
        }
        // Reads exactly twice the length in bytes, a count the check above keeps within size and
        // therefore within an int.
        byte[] bytes = reader.readBytes(recordTypes.getDescriptionLength() * 2);
        recordTypes.setDescription(Encoding2.getUnicode().getString(bytes));
        return recordTypes;
    }
}
