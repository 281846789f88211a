/*
 * Record processor that hands processing to a PlusRecordContext: the constructor stores it and
 * registers this renderer as its owner, and the sealed process step forwards every record and
 * state to the context. onNode is an empty hook subclasses may fill in; the owner link is made
 * before any subclass constructor body runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.c.a.s.c.aP.PlusRecordContext;
import com.belvovio.viewer.internal.metafile.records8.CommentBase;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

public class StrategyRenderer extends RecordProcessor {
    protected final PlusRecordContext strategy;

    public StrategyRenderer(PlusRecordContext strategy) {
        this.strategy = strategy;
        this.strategy.setOwner(this);
    }

    public final PlusRecordContext getStrategy() {
        return this.strategy;
    }

    public void onNode(CommentBase comment, GraphicsState state) {
    }

    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
        this.strategy.process(record, state);
    }
}
