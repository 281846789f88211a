/*
 * Reads the two identifiers that open a comment, then passes a CommentRecord2 to the reader chosen
 * by the public identifier. Each branch wraps the comment in a one-element array. The chosen
 * reader may replace that element with a more specific record, which is then copied into the
 * caller's array. The sub-reader's result is returned, and reserved or unknown identifiers throw.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.core.engine.system.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;

public class DefaultState {
   public final boolean read(CommentBase[] records, AsyncStream stream) {
      BinaryReader reader = new BinaryReader(stream);
      CommentRecord2 comment = new CommentRecord2(records[0]);
      comment.setCommentIdentifier(reader.readUInt32() & 0xffffffffL);
      comment.setPublicCommentIdentifier(reader.readUInt32() & 0xffffffffL);
      boolean result;
      CommentRecord2[] comments;
      CommentRecord2 parsed;
      // dispatch on the public comment identifier
      switch((int)comment.getPublicCommentIdentifier()) {
      case -2147483647:
         comments = new CommentRecord2[]{comment};
         result = (new CommentRecordReader()).read(comments, stream);
         parsed = comments[0];
         break;
      case 2:
         comments = new CommentRecord2[]{comment};
         result = (new ByteTables()).read(comments, stream);
         parsed = comments[0];
         break;
      case 3:
         comments = new CommentRecord2[]{comment};
         result = (new EndGroupCommentReader()).read(comments, stream);
         parsed = comments[0];
         break;
      // Identifiers 64 and 128 are rejected outright instead of being read.
      case 64:
      case 128:
         throw new ArgumentOutOfRangeException2("This comment record is reserved and MUST NOT be used in an EMF metafile.");
      case 1073741828:
         comments = new CommentRecord2[]{comment};
         result = (new PolyDrawRecordReader()).read(comments, stream);
         parsed = comments[0];
         break;
      // Any identifier not listed throws, so no comment of an unknown kind is returned.
      default:
         throw new ArgumentOutOfRangeException2("identefier");
      }

      records[0] = parsed;
      return result;
   }
}
