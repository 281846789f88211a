/*
 * Handler that CommentRecordDispatcher builds for CommentRecord comments; its constructor passes
 * the owner context to PlusRecordHandler.
 */
package com.belvovio.viewer.internal.c.a.s.c.commentrecords;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordHandler;

public class ListCommentVisitor extends PlusRecordHandler {

    public ListCommentVisitor(PlusRecordContext owner) {
        super(owner);
    }
}
