/*
 * Forwards a Shading record and the graphics state to the subclass's applyStroke. canRender
 * returns true for every record and state, and clip paths are not handled here.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.shaded.lib.render.graphics.records.Shading;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class StrokeOperation extends DelegatingRenderer {
    protected StrokeOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        // A record of any other type fails this cast with ClassCastException.
        Shading fillRectRecord = (Shading) documentObject;
        IntRect rect = fillRectRecord.getBounds().toRect().copy();
        applyStroke(fillRectRecord, graphicsState);
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return true;
    }

    /**
     * The whole record is passed, so the subclass reads its bounds and other fields directly.
     */
    protected abstract void applyStroke(Shading fillRectRecord, GraphicsState graphicsState);
}
