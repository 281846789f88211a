/*
 * Decodes the body of a comment block whose type the caller has already matched. It reads a 32-bit
 * identifier, hands the reader to the record reader chosen by it, then stores the result in the
 * caller's slot together with the block size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PublicCommentRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;

public final class EmfCommentRecordReader {
    private EmfCommentRecordReader() {
    }

    public static boolean readCommentRecord(MetaRecord[] parentRecord, BinaryReader reader, int blockSize, int type) {
        PublicCommentRecord record;
        // The identifier is read as a signed int, widened to long for the record readers and cast
        // back for the switch, so -2147483647 matches the signed value.
        long identifier = reader.readInt32();
        switch ((int) identifier) {
        case -2147483647:
            record = ImageRecordReader.readImageRecord(parentRecord[0], reader, type, identifier);
            break;
        case 2:
            record = GlyphsRecordReader.readString(parentRecord[0], reader, type, identifier);
            break;
        case 3:
            record = CommentPayloadReader.read(parentRecord[0], reader, type, identifier);
            break;
        case 64:
        case 128:
            // Identifiers 64 and 128, like any unknown one, stop reading with an exception instead
            // of a false result.
            throw new ArgumentOutOfRangeException("This comment record is reserved and MUST NOT be used in an EMF metafile.");
        case 0x40000004:
            record = ArrayRecordReader.readArray(parentRecord[0], reader, type, identifier, blockSize);
            break;
        default:
            throw new ArgumentOutOfRangeException("PublicCommentIdentifier");
        }

        // A null from a reader leaves the caller's slot untouched and reports false.
        if (record != null) {
            parentRecord[0] = record;
            record.setSize(blockSize);
            return true;
        }

        return false;
    }
}
