/*
 * Reads an int identifier from the stream and hands it to one of four record factories, which
 * build the record. The caller's one-element array is both input and output: its element is passed
 * to the factory as the source record, and it is replaced by the result. Two identifiers are
 * rejected outright. Any identifier without a case throws, so an unknown identifier never leads to
 * a false return.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.drawing.binary.AbstractLongRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class CommentRecordFactory {
    /// <summary>
    /// Reads the comment identifier from the given <see cref="InputStreamReader2" /> and creates
    /// the record that matches it.
    /// </summary>
    /// <param name="targetRecordRef">The target record.</param>
    /// <param name="inputStream">The input stream.</param>
    /// <param name="tag">The tag.</param>
    /// <param name="value">The value.</param>
    /// <returns>Whether a record was created.</returns>
    public static boolean readRecord(Element2[] targetRecordRef, InputStreamReader2 inputStream, int tag, int value) {
        // The int is widened to long so it can be passed as the factories' long argument. The
        // switch narrows it back to the same int.
        long identifier = inputStream.readInt();
        Object unused = null;

        AbstractLongRecord record;
        switch ((int)identifier) {
            case -2147483647:
                // In these calls the caller's value goes to each factory's int parameter and the
                // identifier to its long parameter.
                record = RecordHeaderReader.readHeader(targetRecordRef[0], inputStream, value, identifier);
                break;

            case 2:
                record = CompressedRecordFactory.create(targetRecordRef[0], inputStream, value, identifier);
                break;

            case 3:
                record = SimpleRecordFactory.create(targetRecordRef[0], inputStream, value, identifier);
                break;

            case 64:
            case 128:
                throw new ArgumentOutOfRangeException2("This comment record is reserved and MUST NOT be used in an EMF metafile.");

            case 1073741828:
                // Only this branch uses tag. It is passed on as the size bound that
                // DataBlockRecordFactory checks the frame count and frame extents against.
                record = DataBlockRecordFactory.create(targetRecordRef[0], inputStream, value, identifier, tag);
                break;

            default:
                throw new ArgumentOutOfRangeException2("PublicCommentIdentifier");
        }

        // The slot and tag are updated only when a record came back. Otherwise the caller's
        // element stays in place and false is returned.
        if (record != null) {
            targetRecordRef[0] = record;
            record.setTag(tag);
            return true;
        }

        return false;
    }
}
