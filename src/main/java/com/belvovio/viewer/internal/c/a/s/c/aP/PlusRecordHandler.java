/*
 * Runs the handlers of the EMF+ records carried by a comment node, one record at a time in stored
 * order. Progress is kept in two flags: plusRecordsFinished on the GraphicsState and
 * plusRecordActive on its event sink. Each record's type picks a ProcessorBase from the strategy's
 * registry, which processes the record against the event sink. After each record that does not end
 * the loop, renderNode is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.aP;

import com.belvovio.viewer.internal.c.a.s.c.O.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.P.ProcessorBase;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.gdiplus.enums2.EmfPlusRecordType;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Processes the EMF+ records embedded in a comment record.
 */
public abstract class PlusRecordHandler extends StrategyRenderer {
    /**
     * Runs the handler of each EMF+ record of the node.
     *
     * @param node     The node being visited.
     * @param graphics The graphics state.
     */
    @Override
    public void onNode(CommentBase node, GraphicsState graphics) {
        // Render mode 3 skips the node entirely and leaves both flags untouched.
        if (node.getOptions().getRenderMode() == 3) {
            return;
        }

        CommentRecord comment = TypeUtil.cast(node, CommentRecord.class);
        if (comment == null || comment.getEmfPlusRecords() == null ||
                comment.getEmfPlusRecords().length <= 0) {
            return;
        }

        // Reset before the loop so a value left by an earlier node does not carry over.
        graphics.plusRecordsFinished = false;
        for (RecordHeader record : comment.getEmfPlusRecords()) {
            graphics.getEventSink().plusRecordActive = true;

            ProcessorBase h = (getStrategy()).getRegistry().getHandler(record.getType());
            try {
                h.process(record, graphics.getEventSink());
            } catch (RuntimeException e) {
                // Only in render mode 5 does a failing handler end the node, after logging the
                // record type's name and the message. In any other mode the exception is dropped
                // and the record still goes through the type checks and renderNode below.
                if (node.getOptions().getRenderMode() == 5) {
                    Diagnostics.writeLog(StringUtil.concat("EmfPlusException (",
                            EnumConverter.getName(EmfPlusRecordType.class, record.getType()), "): ", e.getMessage()));
                    graphics.plusRecordsFinished = true;
                    return;
                }
            }
            // Type 16388 ends processing and marks the records finished; type 16386 ends it
            // without setting the flag. Neither one reaches renderNode.
            if (record.getType() == 16388) {
                graphics.plusRecordsFinished = true;
                return;
            }
            if (record.getType() == 16386) {
                return;
            }

            renderNode(node, graphics);
        }
    }

    protected PlusRecordHandler(PlusRecordContext context) {
        super(context);
    }
}
