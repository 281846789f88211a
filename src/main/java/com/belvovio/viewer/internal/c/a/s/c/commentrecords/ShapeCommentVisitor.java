/*
 * Handler that CommentRecordDispatcher builds for PrivateDataRecord comments; its constructor
 * passes the owner context to RecordHandlerBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.commentrecords;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.c.a.s.c.aP.RecordHandlerBase;

public class ShapeCommentVisitor extends RecordHandlerBase {
    public ShapeCommentVisitor(PlusRecordContext owner) {
        super(owner);
    }
}
