/*
 * Reads a comment record's 32-bit data size, then reads the next 32-bit signature without
 * consuming it. It hands the same CommentBase to one of four readers chosen by that signature.
 * Each reader gets a one-element array and may replace its element, and that element is copied
 * back into records[0]. Unlike the other readers here, this method returns the chosen reader's
 * boolean result instead of a fixed true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class DispatchingRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        BinaryReader binaryReader = new BinaryReader(stream);
        CommentBase commentRecord = new CommentBase(records[0]);
        // The data size is stored on the record before dispatch, so every reader below can see it,
        // as EmfCommentSpoolRecordReader does when it decides how far to skip.
        commentRecord.setDataSize(binaryReader.readUInt32());

        // peek at the signature, then step back so the chosen reader sees it again
        long signature = binaryReader.readUInt32();
        binaryReader.getBaseStream().seek(-4L, 1);
        boolean result;
        // The int cast keeps the low 32 bits, and the case labels are compared against that int.
        // Any value not listed goes to the default branch.
        switch ((int) signature) {
            case 1128875079: {
                CommentBase[] comment = new CommentBase[]{commentRecord};
                result = new DefaultState().read(comment, stream);
                commentRecord = comment[0];
                break;
            }
            // A signature of zero selects the spool reader.
            case 0: {
                CommentBase[] comment = new CommentBase[]{commentRecord};
                result = new EmfCommentSpoolRecordReader().read(comment, stream);
                commentRecord = comment[0];
                break;
            }
            case 726027589: {
                CommentBase[] comment = new CommentBase[]{commentRecord};
                // getContext() is dereferenced to pass its id to the reader's constructor, so it
                // must return a non-null context on this path.
                result = new ReadContextRecord(commentRecord.getContext().getId()).read(comment, stream);
                commentRecord = comment[0];
                break;
            }
            // Every unlisted signature is handled by EvaluationException's read method.
            default: {
                CommentBase[] comment = new CommentBase[]{commentRecord};
                result = new EvaluationException().read(comment, stream);
                commentRecord = comment[0];
                break;
            }
        }

        // This is whatever record the chosen reader left in its array slot, which may be a more
        // specific subclass than the one passed in.
        records[0] = commentRecord;
        return result;
    }
}
