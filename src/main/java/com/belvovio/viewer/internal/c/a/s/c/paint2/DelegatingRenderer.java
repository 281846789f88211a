/*
 * Record processor base that hands its lifecycle to a Dispatcher given at construction: prepare
 * calls visitLeaf, finish calls visitGroup, and the sealed process step calls visitWith with this
 * renderer, whose abstract canRender and renderItem are left to subclasses. Prepare and finish are
 * not final, so a subclass that overrides them bypasses the dispatcher for that step.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

public abstract class DelegatingRenderer extends RecordProcessor {
    public final Dispatcher delegate;

    protected DelegatingRenderer(Dispatcher delegate) {
        this.delegate = delegate;
    }

    public abstract void renderItem(DocumentObject record, GraphicsState state);

    public abstract boolean canRender(DocumentObject record, GraphicsState state);

    @Override
    protected void onPrepare(DocumentObject record, GraphicsState state) {
        this.delegate.visitLeaf(record, state);
    }

    @Override
    protected void onFinish(DocumentObject record, GraphicsState state) {
        this.delegate.visitGroup(record, state);
    }

    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
        this.delegate.visitWith(record, this, state);
    }
}
