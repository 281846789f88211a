/*
 * Conditional-record handler that CommentRecordDispatcher builds for CommentRecord2 comments; its
 * constructor passes the context to PlusConditionalRecord.
 */
package com.belvovio.viewer.internal.c.a.s.c.commentrecords;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusConditionalRecord;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;

public class AnchorCommentVisitor extends PlusConditionalRecord {
    public AnchorCommentVisitor(PlusRecordContext context) {
        super(context);
    }
}
