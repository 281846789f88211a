/*
 * Record processor base that seals the process step to forward each record and its graphics state
 * straight to the abstract render method.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

public abstract class ClipRenderer extends RecordProcessor {
    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
        this.render(record, state);
    }

    public abstract void render(DocumentObject record, GraphicsState state);
}
