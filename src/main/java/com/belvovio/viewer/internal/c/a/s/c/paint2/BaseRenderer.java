/*
 * Record processor base whose sealed process step forwards each record and graphics state
 * unchanged to the subclass's render method, so subclasses supply only the drawing.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint2;

import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.rendering.GraphicsState;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;

public abstract class BaseRenderer extends RecordProcessor {
    @Override
    protected final void onProcess(DocumentObject record, GraphicsState state) {
        this.render(record, state);
    }

    public abstract void render(DocumentObject record, GraphicsState state);
}
