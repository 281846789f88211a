/*
 * Handler that CommentRecordDispatcher builds for ObjectRecordMarker comments; its constructor
 * passes the owner context to PlusRecordFilter.
 */
package com.belvovio.viewer.internal.c.a.s.c.commentrecords;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordFilter;

public class TextCommentVisitor extends PlusRecordFilter {
    public TextCommentVisitor(PlusRecordContext owner) {
        super(owner);
    }
}
