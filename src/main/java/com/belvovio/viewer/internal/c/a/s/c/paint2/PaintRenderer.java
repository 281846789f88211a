/*
 * Record processor base whose final process step delegates each record and graphics state
 * unchanged to the protected abstract paint method.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

public abstract class PaintRenderer extends RecordProcessor {
    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
        this.paint(record, state);
    }

    protected abstract void paint(DocumentObject record, GraphicsState state);
}
