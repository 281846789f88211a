/*
 * Handler that CommentRecordDispatcher creates for CommentRecord2 records. All of its processing
 * comes from PlusConditionalRecord.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.emfcomments;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusConditionalRecord;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;

public class CommentRecord2Handler extends PlusConditionalRecord {
    public CommentRecord2Handler(PlusRecordContext strategyContext) {
        super(strategyContext);
    }
}
