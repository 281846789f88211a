/*
 * Record processor base whose final process step passes each record and graphics state on to the
 * abstract paintBody, the only method a subclass must write.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

public abstract class ContentRenderer extends RecordProcessor {
    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
        this.paintBody(record, state);
    }

    public abstract void paintBody(DocumentObject record, GraphicsState state);
}
