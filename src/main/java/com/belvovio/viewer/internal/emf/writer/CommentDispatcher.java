/*
 * Writes the two identifier words of a CommentRecord2, then passes the rest of the record to a
 * handler chosen by the public identifier. Identifiers 64 and 128, and any value without a case,
 * raise ArgumentOutOfRangeException2. Otherwise the result is whatever the chosen handler returns.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.emf.io.RecordWriter;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;

/// \class CommentDispatcher
public class CommentDispatcher
{
    public CommentDispatcher()
    {
    }

    public final boolean dispatch(CommentBase icomment, RecordWriter writer)
    {
        boolean retval = false;
        com.belvovio.viewer.internal.metafile.records8.CommentRecord2 comment = (com.belvovio.viewer.internal.metafile.records8.CommentRecord2) icomment;

        // Both words are written before the switch, so when a case throws they are already in the
        // stream.
        writer.writeUInt32(comment.getCommentIdentifier() & 0xFFFFFFFFL);
        writer.writeUInt32(comment.getPublicCommentIdentifier() & 0xFFFFFFFFL);

        // The (int) cast keeps the low 32 bits, so an unsigned identifier of 2147483649 matches
        // case -2147483647.
        switch ((int) comment.getPublicCommentIdentifier())
        {
            case 2: retval = new DeviceContextHandler().read(comment, writer); break;
            case 3: retval = new CommentHeaderHandler().checkRecord(comment, writer); break;
            case 128: throw new ArgumentOutOfRangeException2("This comment record is reserved and MUST NOT be used in an EMF metafile.");
            case 1073741828: retval = new ColorCommentHandler().write(comment, writer); break;
            case -2147483647: retval = new PenSelectHandler().write(comment, writer); break;
            case 64: throw new ArgumentOutOfRangeException2("This comment record is reserved and MUST NOT be used in an EMF metafile.");
            default:
            {
                throw new ArgumentOutOfRangeException2("identefier");
            }
        }

        return retval;
    }
}
