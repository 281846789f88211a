/*
 * Handles a record carrying a bounding rectangle. If the graphics state has a clip path, a copy of
 * the rectangle is added to it; otherwise a copy goes to the subclass's applyBounds. canRender
 * reports true only when no clip path is active, which is the branch that reaches applyBounds.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.shaded.lib.render.graphics.records.IndexField;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class BoundsOperation extends DelegatingRenderer {
    protected BoundsOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        // Only IndexField records may be routed here, since any other type fails this cast with
        // ClassCastException.
        IndexField afterImageEffect = (IndexField) documentObject;

        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().addRect(afterImageEffect.getBounds().toRect().copy());
        } else {
            applyBounds(afterImageEffect.getBounds().toRect().copy(), graphicsState);
        }
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    /**
     * Called only when the state has no clip path, and it receives a copy of the record's bounds.
     */
    protected abstract void applyBounds(IntRect bounds, GraphicsState graphicsState);
}
