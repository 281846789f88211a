/*
 * Reads no bytes. It only rewraps the given comment as an EmfCommentHeader in place and returns
 * true.
 */
package com.belvovio.viewer.internal.core.engine.system.metafile.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.EmfCommentHeader;

public class EndGroupCommentReader {
   public final boolean read(CommentRecord2[] comments, AsyncStream stream) {
      comments[0] = new EmfCommentHeader(comments[0]);
      return true;
   }
}
