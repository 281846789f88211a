/*
 * Routes comment records to a handler chosen by the record's concrete type. processRecord ignores
 * records that are not CommentBase and tests the subtypes in a fixed order. For each record it
 * builds a new handler from the owner's strategy and passes it the record and the graphics state.
 * A comment type that matches none of the four subtypes only writes a log line.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.emfcomments;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ObjectRecordMarker;
import com.belvovio.viewer.internal.metafile.records8.PrivateDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.core.engine.shared.formats.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CommentRecordDispatcher extends PlusRecordContext {
    public CommentRecordDispatcher(PlusRecordContext.HandlerRegistry owner) {
        super(owner);
    }

    @Override
    public void processRecord(DocumentObject record, GraphicsState ownerState) {
        // Records that are not comments fall through and nothing is done with them.
        if (TypeUtil.isInstance(record, CommentBase.class)) {
            // The first matching branch wins, so a record that is an instance of more than one of
            // these types goes to the earliest handler. Because each record gets a new handler,
            // handlers keep no state between records.
            if (TypeUtil.isInstance(record, PrivateDataRecord.class))
                new PrivateDataCommentHandler(this.owner.getStrategy()).process((CommentBase) record, ownerState);
            else if (TypeUtil.isInstance(record, CommentRecord.class))
                new CommentRecordHandler(this.owner.getStrategy()).process((CommentBase) record, ownerState);
            else if (TypeUtil.isInstance(record, ObjectRecordMarker.class))
                new ObjectMarkerCommentHandler(this.owner.getStrategy()).process((CommentBase) record, ownerState);
            else if (TypeUtil.isInstance(record, CommentRecord2.class))
                new CommentRecord2Handler(this.owner.getStrategy()).process((CommentBase) record, ownerState);
            else {
                // Logging is the only effect here. The record is not processed and no exception is
                // thrown.
                Diagnostics.writeLog("Unknown comment record type");
            }
        }
    }
}
