/*
 * Handler that CommentRecordDispatcher creates for CommentRecord records. All of its processing
 * comes from PlusRecordHandler.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.emfcomments;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordHandler;

public class CommentRecordHandler extends PlusRecordHandler {
    public CommentRecordHandler(PlusRecordContext strategyContext) {
        super(strategyContext);
    }
}
