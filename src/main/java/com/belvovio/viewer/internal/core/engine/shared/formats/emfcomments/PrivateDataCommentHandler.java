/*
 * Handler that CommentRecordDispatcher creates for PrivateDataRecord records. All of its
 * processing comes from RecordHandlerBase.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.emfcomments;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.c.a.s.c.aP.RecordHandlerBase;

public class PrivateDataCommentHandler extends RecordHandlerBase {
    public PrivateDataCommentHandler(PlusRecordContext strategyContext) {
        super(strategyContext);
    }
}
