package com.belvovio.viewer.internal.c.a.s.c.aP;

import com.belvovio.viewer.internal.c.a.s.c.O.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord2;
import com.belvovio.viewer.internal.c.a.s.c.paint2.StrategyRenderer;

/**
 * Passes only CommentRecord2 nodes on to the base onNode; any other node is dropped silently.
 */
public abstract class PlusConditionalRecord extends StrategyRenderer {
    /**
     * Visits the node only when it is a {@link CommentRecord2}.
     *
     * @param node     The node being visited.
     * @param graphics The graphics state.
     */
    @Override
    public void onNode(CommentBase node, GraphicsState graphics) {
        CommentRecord2 comment = (CommentRecord2) TypeUtil.cast(node, CommentRecord2.class);
        // A null cast result is treated as a node of another type and skipped.
        if (comment == null) {
            return;
        }
        super.onNode(node, graphics);
    }

    protected PlusConditionalRecord(PlusRecordContext context) {
        super(context);
    }
}
