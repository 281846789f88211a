/*
 * Handler that CommentRecordDispatcher creates for ObjectRecordMarker records. All of its
 * processing comes from PlusRecordFilter.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.emfcomments;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordFilter;

public class ObjectMarkerCommentHandler extends PlusRecordFilter {
    public ObjectMarkerCommentHandler(PlusRecordContext strategyContext) {
        super(strategyContext);
    }
}
