/*
 * Passes a Link record straight to the subclass's applyFill together with the graphics state.
 * canRender returns true for every record and state, so this operation accepts whatever it is
 * offered, whatever the clip state. No clip-path branch exists here.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Link;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class FillOperation extends DelegatingRenderer {
    protected FillOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }
    
    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        // A record of any other type fails this cast with ClassCastException.
        Link fillRgnRecord = (Link) documentObject;
        IntRect rect = fillRgnRecord.getBounds().toRect().copy();
        applyFill(fillRgnRecord, graphicsState);
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return true;
    }

    /**
     * Receives the whole record rather than its bounds, so the subclass reads whatever fields it
     * needs.
     */
    protected abstract void applyFill(Link fillRgnRecord, GraphicsState graphicsState);
}
