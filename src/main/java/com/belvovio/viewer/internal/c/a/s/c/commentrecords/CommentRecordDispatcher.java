/*
 * Routes comment records to a handler chosen by runtime type and ignores every other record.
 * dispatch first checks for CommentBase and then picks one of four visitor classes. Each visitor
 * is built from the owner's strategy and is then given the comment and the graphics state. A
 * comment that matches none of the four is only logged. The owner field is saved before the
 * handler runs and is put back afterwards.
 */
package com.belvovio.viewer.internal.c.a.s.c.commentrecords;

import com.belvovio.viewer.internal.c.a.s.c.debug.DebugLog;
import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectRecordMarker;
import com.belvovio.viewer.internal.metafile.records8.PrivateDataRecord;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;

public class CommentRecordDispatcher extends PlusRecordContext {

    @Override
    public void dispatch(DocumentObject record, GraphicsState state) {
        // Records that are not CommentBase fall through with no effect and no log entry.
        if (TypeUtil.isInstance(record, CommentBase.class)) {
            CommentBase comment = (CommentBase) record;
            StrategyRenderer oldOwner = this.owner;
            try {
                // The checks run in this order and the first match wins, so a record that is also
                // an instance of a later type still goes to the earlier visitor.
                if (TypeUtil.isInstance(record, PrivateDataRecord.class))
                    new ShapeCommentVisitor(this.owner.getStrategy()).handle(comment, state);
                else if (TypeUtil.isInstance(record, CommentRecord.class))
                    new ListCommentVisitor(this.owner.getStrategy()).handle(comment, state);
                else if (TypeUtil.isInstance(record, ObjectRecordMarker.class))
                    new TextCommentVisitor(this.owner.getStrategy()).handle(comment, state);
                else if (TypeUtil.isInstance(record, CommentRecord2.class))
                    new AnchorCommentVisitor(this.owner.getStrategy()).handle(comment, state);
                else
                    DebugLog.writeLog("Unknown comment record type");
            } finally {
                // This runs in finally, so the owner read before the handler ran is back in place
                // even when handle throws.
                this.owner = oldOwner;
            }
        }
    }

    public CommentRecordDispatcher(PlusRecordContext.HandlerRegistry registry) {
        super(registry);
    }
}
